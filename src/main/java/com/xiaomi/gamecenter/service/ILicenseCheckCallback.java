/*
 * Implemented locally through LicenseCheckCallbackStub; the service calls onResult, possibly from
 * another process, and that call does not wait for the receiver.
 */
package com.xiaomi.gamecenter.service;

import android.os.IInterface;
import android.os.RemoteException;

/** How the license service answers a check: with its result code. */
public interface ILicenseCheckCallback extends IInterface {

    void onResult(int resultCode) throws RemoteException;
}
