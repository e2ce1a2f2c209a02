// Stand-in for the EMV core's callback binder contract (com.pos.sdk.emvcore.IPosEmvCoreListener),
// in the one-way aidl shape of IPosCardListener.
package com.pos.sdk.emvcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPosEmvCoreListener extends IInterface {
    void onInfo(int what, int extra) throws RemoteException;
    void onError(int what, int extra) throws RemoteException;
    void onCardDetected(int cardMode) throws RemoteException;

    abstract class Stub extends Binder implements IPosEmvCoreListener {
        private static final String DESCRIPTOR = "com.pos.sdk.emvcore.IPosEmvCoreListener";
        static final int TRANSACTION_onInfo = 1, TRANSACTION_onError = 2, TRANSACTION_onCardDetected = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosEmvCoreListener asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPosEmvCoreListener) return (IPosEmvCoreListener) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onInfo:
                    data.enforceInterface(DESCRIPTOR);
                    onInfo(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_onCardDetected:
                    data.enforceInterface(DESCRIPTOR);
                    onCardDetected(data.readInt());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPosEmvCoreListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, int... args) throws RemoteException {
                Parcel p = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);
                    for (int a : args) p.writeInt(a);
                    mRemote.transact(code, p, null, IBinder.FLAG_ONEWAY);
                } finally {
                    p.recycle();
                }
            }

            public void onInfo(int what, int extra) throws RemoteException { send(TRANSACTION_onInfo, what, extra); }
            public void onError(int what, int extra) throws RemoteException { send(TRANSACTION_onError, what, extra); }
            public void onCardDetected(int cardMode) throws RemoteException { send(TRANSACTION_onCardDetected, cardMode); }
        }
    }
}
