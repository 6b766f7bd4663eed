/*
 * report always writes an info line naming the event and this app's package, while log writes only
 * while LicenseConfig.debugMode is on.
 */
package com.xiaomi.gamecenter.sdk.newlicense.report;

import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.newlicense.config.LicenseConfig;

/**
 * Records the numbered events of the license check, and its log lines, in the Android log.
 */
public class LicenseReporter {

    private static final String TAG = "LicenseReporter";

    private final Context context;

    public LicenseReporter(Context context) {
        this.context = context;
    }

    public void report(int event) {
        // Tests match events by the prefix "report <event> "; the space after the number keeps a
        // search for 1 from matching 10.
        Log.i(TAG, "report " + event + " from " + context.getPackageName());
    }

    public static void log(String message) {
        if (LicenseConfig.debugMode) {
            Log.d(TAG, message);
        }
    }
}
