package com.obvalin.teatalkavsdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls from the core process back into the UI process (implemented by CoreAidlReceiver, registered with CoreDispatcher.registerListener). Stub and Proxy are the binder glue that the AIDL compiler would generate; values
 * travel with Parcel.writeValue/readValue (models are Parcelable or Serializable) and callback
 * interfaces as binders.
 */
public interface MainListener extends IInterface {

    void coreToMain(String action, int type, Bundle bundle) throws RemoteException;

    CharSequence getSmileyCharSequence(CharSequence text, float factor, boolean addSpace) throws RemoteException;

    String getNavAddr() throws RemoteException;

    abstract class Stub extends Binder implements MainListener {

        static final String DESCRIPTOR = "com.obvalin.teatalkavsdk.service.MainListener";
        static final ClassLoader LOADER = MainListener.class.getClassLoader();

        static final int TRANSACTION_coreToMain_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getSmileyCharSequence_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getNavAddr_2 = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MainListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MainListener) {
                return (MainListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_coreToMain_0: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = (String) data.readValue(LOADER);
                    int _arg1 = (int) (Integer) data.readValue(LOADER);
                    Bundle _arg2 = (Bundle) data.readValue(LOADER);
                    this.coreToMain(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSmileyCharSequence_1: {
                    data.enforceInterface(DESCRIPTOR);
                    CharSequence _arg0 = (CharSequence) data.readValue(LOADER);
                    float _arg1 = (float) (Float) data.readValue(LOADER);
                    boolean _arg2 = (boolean) (Boolean) data.readValue(LOADER);
                    CharSequence _result = this.getSmileyCharSequence(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                case TRANSACTION_getNavAddr_2: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getNavAddr();
                    reply.writeNoException();
                    reply.writeValue(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MainListener {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void coreToMain(String action, int type, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(action);
                    _data.writeValue(type);
                    _data.writeValue(bundle);
                    mRemote.transact(Stub.TRANSACTION_coreToMain_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public CharSequence getSmileyCharSequence(CharSequence text, float factor, boolean addSpace) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CharSequence _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeValue(text);
                    _data.writeValue(factor);
                    _data.writeValue(addSpace);
                    mRemote.transact(Stub.TRANSACTION_getSmileyCharSequence_1, _data, _reply, 0);
                    _reply.readException();
                    _result = (CharSequence) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNavAddr() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNavAddr_2, _data, _reply, 0);
                    _reply.readException();
                    _result = (String) _reply.readValue(LOADER);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }
    }
}
