/*
 * The local object receives onResult through onTransact, and asInterface gives a caller either
 * that object or a Proxy that writes the code into a Parcel; both sides must agree on DESCRIPTOR
 * and on the transaction code.
 */
package com.xiaomi.gamecenter.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder stub of ILicenseCheckCallback, as aidl would write it; its one call is oneway. */
public abstract class LicenseCheckCallbackStub extends Binder implements ILicenseCheckCallback {

    static final String DESCRIPTOR = "com.xiaomi.gamecenter.service.ILicenseCheckCallback";

    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

    public LicenseCheckCallbackStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface finds it and asInterface
        // in the same process returns it without a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    public static ILicenseCheckCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ILicenseCheckCallback) {
            return (ILicenseCheckCallback) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_onResult) {
            data.enforceInterface(DESCRIPTOR);
            // No reply is written, because the call is oneway and the caller waits for none.
            onResult(data.readInt());
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy implements ILicenseCheckCallback {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onResult(int resultCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(resultCode);
                // FLAG_ONEWAY with a null reply returns at once, without waiting for onResult or
                // learning whether it failed.
                remote.transact(TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally, so the parcel goes back to the pool even when transact
                // throws.
                data.recycle();
            }
        }
    }
}
