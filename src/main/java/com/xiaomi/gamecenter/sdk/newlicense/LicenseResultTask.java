/*
 * Turns a license-service result code into UI on the main thread, reaching the License through
 * callback.task.license. Codes -1, -2, -3 and 5810 each report an event and replace the dialog
 * with one of type 2, 1, 3 or 5, which showDialog then displays. Code -4 shows a toast, ends the
 * app through onFinishApp(4003) and returns without a dialog.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.widget.Toast;

final class LicenseResultTask implements Runnable {
    private LicenseCheckCallback callback;
    private int resultCode;

    LicenseResultTask(LicenseCheckCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // For example, -2 reports 8, builds a type 1 dialog and falls out of the switch to
        // showDialog.
        switch (resultCode) {
            case -1:
                callback.task.license.reporter.report(9);
                callback.task.license.dialog = callback.task.license.createDialog(callback.task.license.activity, 2, callback.task.license.callback);
                break;
            case -2:
                callback.task.license.reporter.report(8);
                callback.task.license.dialog = callback.task.license.createDialog(callback.task.license.activity, 1, callback.task.license.callback);
                break;
            case -3:
                callback.task.license.dialog = callback.task.license.createDialog(callback.task.license.activity, 3, callback.task.license.callback);
                callback.task.license.reporter.report(10);
                break;
            case 5810:
                callback.task.license.dialog = callback.task.license.createDialog(callback.task.license.activity, 5, callback.task.license.callback);
                callback.task.license.reporter.report(11);
                break;
            case -4:
                Toast.makeText(callback.task.license.activity, "安全验证出错，请重启游戏重新验证", Toast.LENGTH_SHORT).show();
                callback.task.license.callback.onFinishApp(4003);
                callback.task.license.reporter.report(11);
                return;
            // Unlisted codes return here, so showDialog is not called for them.
            default:
                return;
        }
        callback.task.license.showDialog();
    }
}
