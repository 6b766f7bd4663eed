/*
 * checkLicense returns nothing: the verdict arrives later through the callback, whose binder the
 * proxy in LicenseServiceStub sends along with params.
 */
package com.xiaomi.gamecenter.service;

import android.os.IInterface;
import android.os.RemoteException;

/** The game center's license service: checks the given parameters and answers through callback. */
public interface ILicenseService extends IInterface {

    void checkLicense(String params, ILicenseCheckCallback callback) throws RemoteException;
}
