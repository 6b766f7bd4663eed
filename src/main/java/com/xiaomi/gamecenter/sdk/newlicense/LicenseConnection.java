/*
 * Connects Android service binding to License. On connect it wraps the binder as ILicenseService
 * and starts a check. On disconnect it drops the service and clears checking, so the next
 * checkLicense binds again.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.gamecenter.service.LicenseServiceStub;

final class LicenseConnection implements ServiceConnection {
    private License license;

    LicenseConnection(License license) {
        this.license = license;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        license.service = LicenseServiceStub.asInterface(service);
        license.startCheck();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        license.service = null;
        license.checking = false;
    }
}
