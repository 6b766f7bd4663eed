/*
 * Shaped like LicenseCheckCallbackStub, but checkLicense is a two-way call: the proxy waits for
 * the reply parcel, and the callback travels inside the request as a binder.
 */
package com.xiaomi.gamecenter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder stub of ILicenseService, as aidl would write it. */
public abstract class LicenseServiceStub extends Binder implements ILicenseService {

    static final String DESCRIPTOR = "com.xiaomi.gamecenter.service.ILicenseService";

    static final int TRANSACTION_checkLicense = IBinder.FIRST_CALL_TRANSACTION;

    public LicenseServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ILicenseService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ILicenseService) {
            return (ILicenseService) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_checkLicense) {
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the proxy wrote them, string first and then binder,
            // and LicenseCheckCallbackStub.asInterface wraps the binder, giving a proxy when the
            // callback lives in another process.
            checkLicense(data.readString(), LicenseCheckCallbackStub.asInterface(data.readStrongBinder()));
            // Marks the reply as clean, so readException on the proxy side returns without
            // throwing.
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy implements ILicenseService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void checkLicense(String params, ILicenseCheckCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(params);
                // A null callback travels as a null binder, which asInterface on the receiving
                // side turns back into null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                // Flags 0 make this call wait until the service's onTransact has returned.
                remote.transact(TRANSACTION_checkLicense, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled in finally, whether transact or readException threw.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
