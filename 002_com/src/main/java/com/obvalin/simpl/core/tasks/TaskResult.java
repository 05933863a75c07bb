package com.obvalin.simpl.core.tasks;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Progress and result of a task run in the core process for the UI (AIDL-style callback):
 * onProc for intermediate data, then onSuc or onFailed. Stub and Proxy are the binder glue that
 * the AIDL compiler would generate.
 */
public interface TaskResult extends IInterface {

    void onSuc(String id, Bundle data) throws RemoteException;

    void onProc(Bundle data) throws RemoteException;

    void onFailed(String error) throws RemoteException;

    abstract class Stub extends Binder implements TaskResult {

        static final String DESCRIPTOR = "com.obvalin.simpl.core.tasks.TaskResult";
        static final int TRANSACTION_onSuc = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProc = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static TaskResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof TaskResult) {
                return (TaskResult) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel p) {
            return p.readInt() != 0 ? Bundle.CREATOR.createFromParcel(p) : null;
        }

        private static void writeBundle(Parcel p, Bundle b) {
            if (b != null) {
                p.writeInt(1);
                b.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuc: {
                    data.enforceInterface(DESCRIPTOR);
                    String id = data.readString();
                    this.onSuc(id, readBundle(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProc: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onProc(readBundle(data));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFailed(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements TaskResult {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSuc(String id, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(id);
                writeBundle(data, bundle);
                call(TRANSACTION_onSuc, data);
            }

            @Override
            public void onProc(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                writeBundle(data, bundle);
                call(TRANSACTION_onProc, data);
            }

            @Override
            public void onFailed(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(error);
                call(TRANSACTION_onFailed, data);
            }
        }
    }
}
