/*
 * Runs a game-center license check for an activity. checkLicense tests device state through
 * LicenseUtils and, when a precondition fails, either shows a LicenseDialog or calls onFinishApp;
 * otherwise it binds the game-center service. LicenseConnection stores the binder in service and
 * calls startCheck, which posts a LicenseCheckTask to this instance's background HandlerThread.
 * Results return through the task's callback objects, which read and write the package-private
 * fields here. destroy or shutdown unbinds, dismisses any dialog and quits the background looper.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.xiaomi.gamecenter.service.ILicenseService;
import com.xiaomi.gamecenter.sdk.newlicense.config.LicenseConfig;
import com.xiaomi.gamecenter.sdk.newlicense.dialog.LicenseDialog;
import com.xiaomi.gamecenter.sdk.newlicense.report.LicenseReporter;
import com.xiaomi.gamecenter.sdk.newlicense.util.LicenseUtils;

public class License {

    Activity activity;

    LicenseDialog dialog;

    LicenseCallBack callback;

    private Handler handler;

    /**
     * Volatile because the main thread sets it and the background thread clears it in
     * LicenseCheckTask.
     */
    volatile boolean checking;

    LicenseReporter reporter;

    /**
     * Set by LicenseConnection on connect and cleared on disconnect or unbind. A non-null value
     * means checkLicense can post a check without binding.
     */
    ILicenseService service;

    /**
     * release is written to the static LicenseConfig.debugMode, so it applies to every instance.
     * Each instance starts its own background thread, which lives until destroy or shutdown quits
     * its looper.
     */
    public License(Activity activity, boolean release, LicenseCallBack callback) {
        this.activity = activity;
        this.callback = callback;
        LicenseConfig.debugMode = release;
        HandlerThread thread = new HandlerThread("background");
        thread.start();
        handler = new Handler(thread.getLooper());
        reporter = new LicenseReporter(activity.getApplicationContext());
        reporter.report(1);
    }

    /**
     * Dismisses and drops any showing dialog before building the new one. Callers assign the
     * result to dialog and then call showDialog.
     */
    final LicenseDialog createDialog(Context context, int type, LicenseCallBack callBack) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        return new LicenseDialog(context, type, callBack);
    }

    final synchronized void startCheck() {
        LicenseReporter.log("checking");
        checking = true;
        handler.post(new LicenseCheckTask(this));
    }

    /**
     * A dialog cannot attach to the window of an activity that is finishing, so showing is skipped
     * then.
     */
    final void showDialog() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    final synchronized void shutdown() {
        unbindAndDismiss();
        handler.getLooper().quit();
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not registered, so that
     * case is only logged.
     */
    private void unbindAndDismiss() {
        checking = false;
        if (service != null) {
            try {
                activity.unbindService(connection);
            } catch (IllegalArgumentException e) {
                LicenseReporter.log("Unable to unbind from licensing service (already unbound)");
            }
            service = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * One connection object serves both bindService and unbindService, since Android matches an
     * unbind to the same ServiceConnection.
     */
    private ServiceConnection connection = new LicenseConnection(this);

    public synchronized void checkLicense() {
        // Throws if any collaborator given to the constructor is null.
        if (callback == null || reporter == null || activity == null) {
            throw new IllegalStateException("Get License instance error");
        }
        // Checks run in order and the first failure returns. Dual-open ends the app with 5000;
        // missing, outdated or badly signed game center shows a type 0 dialog, and a logged-out
        // user a type 3 dialog.
        if (LicenseUtils.isDualOpen(activity.getApplicationContext())) {
            Toast.makeText(activity, "本游戏暂不支持双开~", Toast.LENGTH_SHORT).show();
            callback.onFinishApp(5000);
            return;
        }
        if (!LicenseUtils.isGameCenterInstalled(activity.getApplicationContext())) {
            dialog = createDialog(activity, 0, callback);
            showDialog();
            reporter.report(2);
            return;
        }
        if (!LicenseUtils.isGameCenterUpToDate(activity.getApplicationContext())) {
            dialog = createDialog(activity, 0, callback);
            showDialog();
            reporter.report(3);
            return;
        }
        if (!LicenseUtils.isSignatureValid(activity.getApplicationContext())) {
            dialog = createDialog(activity, 0, callback);
            showDialog();
            reporter.report(4);
            return;
        }
        if (!LicenseUtils.isUserLoggedIn(activity.getApplicationContext())) {
            dialog = createDialog(activity, 3, callback);
            showDialog();
            return;
        }
        // The first call only binds, and the check starts later in onServiceConnected. While the
        // service is still bound, another call posts a check only when none is pending.
        if (service == null) {
            Intent intent = new Intent();
            intent.setAction("com.xiaomi.gamecenter.payment.service.payment_check");
            intent.setPackage("com.xiaomi.gamecenter");
            if (activity != null) {
                // A false return means no service could be bound, so the instance is shut down and
                // the caller is told through onFinishApp(4000).
                if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    shutdown();
                    Toast.makeText(activity, "未连接到游戏中心服务，请重启游戏重新验证", Toast.LENGTH_SHORT).show();
                    callback.onFinishApp(4000);
                    reporter.report(5);
                }
            }
        } else {
            if (!checking) {
                startCheck();
            }
        }
    }

    /**
     * Same teardown as shutdown, exposed publicly for the host activity.
     */
    public synchronized void destroy() {
        unbindAndDismiss();
        handler.getLooper().quit();
    }
}
