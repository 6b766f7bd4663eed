/*
 * Passes a service answer back to the game: code 0 shuts the license down and signals success, and
 * any other code goes to LicenseResultTask together with this callback, so the task can reach the
 * same license.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import com.xiaomi.gamecenter.service.LicenseCheckCallbackStub;

/**
 * Takes the license service's answer on a binder thread and handles it on the activity's UI
 * thread.
 */
final class LicenseCheckCallback extends LicenseCheckCallbackStub {

    /** The result code of a licensed copy. */
    static final int LICENSED = 0;

    /**
     * Through task.license this reaches the activity whose UI thread runs the answer, the game's
     * callback and shutdown.
     */
    final LicenseCheckTask task;

    LicenseCheckCallback(LicenseCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(final int resultCode) {
        task.license.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shutdown runs before onLicensed, so the game hears that it may start only after
                // the license has been shut down.
                if (resultCode == LICENSED) {
                    task.license.shutdown();
                    task.license.callback.onLicensed();
                } else {
                    new LicenseResultTask(LicenseCheckCallback.this, resultCode).run();
                }
            }
        });
    }
}
