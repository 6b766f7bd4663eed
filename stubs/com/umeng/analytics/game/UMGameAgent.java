// Stand-in for the analytics service's game agent, which no registry here serves: it sends
// nothing and only logs each call.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

    public static void init(Context context) {
        Log.d("UMGameAgent", "init");
    }

    public static void onPause(Context context) {
        Log.d("UMGameAgent", "onPause");
    }

    public static void onResume(Context context) {
        Log.d("UMGameAgent", "onResume");
    }
}
