/*
 * Runs on License's background thread. It builds the request parameters, calls the bound service
 * with a LicenseCheckCallback wrapping this task, and clears checking once the call returns.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.newlicense.report.LicenseReporter;
import com.xiaomi.gamecenter.sdk.newlicense.util.LicenseUtils;

final class LicenseCheckTask implements Runnable {
    final License license;

    LicenseCheckTask(License license) {
        this.license = license;
    }

    @Override
    public final void run() {
        String params = LicenseUtils.buildCheckParams(license.activity);
        try {
            // The outcome arrives later through LicenseCheckCallback, not from this call.
            license.service.checkLicense(params, new LicenseCheckCallback(this));
            license.checking = false;
        } catch (RemoteException e) {
            // On RemoteException the License is shut down. The failure is then handed to
            // LicenseFinishTask on the UI thread, where views and the host callback can be used.
            license.checking = false;
            LicenseReporter.log("RemoteException when checking license. " + e);
            license.shutdown();
            if (license.activity != null) {
                license.activity.runOnUiThread(new LicenseFinishTask(this));
            }
        }
    }
}
