/*
 * Keeps the check task only to reach its license's callback; running it passes reason 4000 to
 * onFinishApp and does not shut the license down itself.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

/** Ends the app after the call to the license service failed. */
final class LicenseFinishTask implements Runnable {
    private final LicenseCheckTask task;

    LicenseFinishTask(LicenseCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // 4000: the connection to the game-center service failed.
        task.license.callback.onFinishApp(4000);
    }
}
