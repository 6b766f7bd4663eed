// Stand-in for the Unity engine's player view, which is not rebuilt here: a plain focusable View
// with just the calls UnityPlayerActivity makes. It draws nothing and runs no game; it only logs
// each call it gets.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void quit() {
        Log.d("UnityPlayer", "quit");
    }

    public void pause() {
        Log.d("UnityPlayer", "pause");
    }

    public void resume() {
        Log.d("UnityPlayer", "resume");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d("UnityPlayer", "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d("UnityPlayer", "windowFocusChanged " + hasFocus);
    }

    /** The engine takes every key and motion event it is handed. */
    public boolean injectEvent(InputEvent event) {
        Log.d("UnityPlayer", "injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
