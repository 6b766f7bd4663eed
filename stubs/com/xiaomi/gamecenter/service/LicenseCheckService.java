// Stand-in for the game center's license service, which lives in the game-center app and is not
// rebuilt here. Like a licence server with no record of a purchase, it refuses every check.
package com.xiaomi.gamecenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public class LicenseCheckService extends Service {

    /** The answer for a game that was not bought. */
    public static final int NOT_PURCHASED = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return new LicenseServiceStub() {
            @Override
            public void checkLicense(String params, ILicenseCheckCallback callback) throws RemoteException {
                callback.onResult(NOT_PURCHASED);
            }
        };
    }
}
