/*
 * Declares a Binder IPC contract through which a client asks a system service whether the device
 * supports various capabilities. Stub is the service-side base: it maps each incoming transaction
 * code to the matching abstract method and writes the boolean back as an int. Proxy is the client
 * side. It writes the interface token and any argument, calls transact, then reads an exception
 * header followed by that int. Both sides share the transaction codes and the descriptor, so any
 * change must be made to both at once.
 */
package com.pos.sdk.servicemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPosServiceManager extends IInterface {
    abstract class Stub extends Binder implements IPosServiceManager {
        /**
         * Proxy and onTransact both use these codes, and each code must name the same method on
         * both sides. Numbering starts at 1, which is Binder's FIRST_CALL_TRANSACTION, and runs
         * keypad, multi-users, level, voltage, hot-swap, feature, which is not the order the
         * methods are declared in.
         */
        static final int TRANSACTION_isSupportCardHotSwapNewKeyEvent = 5;
        static final int TRANSACTION_isSupportFeature = 6;
        static final int TRANSACTION_isSupportHwKeypad = 1;
        static final int TRANSACTION_isSupportMultiUsersCallback = 2;
        static final int TRANSACTION_isSupportSetPrtParamByBatteryLevel = 3;
        static final int TRANSACTION_isSupportSetPrtParamByBatteryVoltage = 4;
        /**
         * The proxy writes this string as the interface token, enforceInterface checks it on
         * arrival, and queryLocalInterface uses it as the lookup key.
         */
        private static final String DESCRIPTOR = "com.pos.sdk.servicemanager.IPosServiceManager";

        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface in the same
            // process returns it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object that implements the interface is returned as
         * is, so calls skip parceling. Any other binder, such as one from another process, is
         * wrapped in a Proxy.
         */
        public static IPosServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || (iin instanceof IPosServiceManager) == false) {
                return new Proxy(obj);
            } else {
                return (IPosServiceManager) iin;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query. It is answered with the
            // descriptor string alone and no exception header.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_isSupportHwKeypad: {
                        // enforceInterface throws SecurityException when the caller's token
                        // differs from this descriptor, so a request meant for another interface
                        // never reaches the method.
                        data.enforceInterface(DESCRIPTOR);
                        boolean r = isSupportHwKeypad();
                        // The no-exception header must come before the result, because Proxy calls
                        // readException before readInt.
                        reply.writeNoException();
                        reply.writeInt(r ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_isSupportMultiUsersCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean r = isSupportMultiUsersCallback();
                        reply.writeNoException();
                        reply.writeInt(r ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_isSupportSetPrtParamByBatteryLevel: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean r = isSupportSetPrtParamByBatteryLevel();
                        reply.writeNoException();
                        reply.writeInt(r ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_isSupportSetPrtParamByBatteryVoltage: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean r = isSupportSetPrtParamByBatteryVoltage();
                        reply.writeNoException();
                        reply.writeInt(r ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_isSupportCardHotSwapNewKeyEvent: {
                        data.enforceInterface(DESCRIPTOR);
                        boolean r = isSupportCardHotSwapNewKeyEvent();
                        reply.writeNoException();
                        reply.writeInt(r ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_isSupportFeature: {
                        data.enforceInterface(DESCRIPTOR);
                        // Reads the feature string that Proxy wrote right after the token; the
                        // read order has to mirror the write order.
                        boolean r = isSupportFeature(data.readString());
                        reply.writeNoException();
                        reply.writeInt(r ? 1 : 0);
                        return true;
                    }
                    default:
                        // Codes not listed here go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        /**
         * Wraps a remote binder and turns each interface call into one synchronous transaction.
         */
        private static class Proxy implements IPosServiceManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isSupportHwKeypad() throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r_bool = false;
                int r_int = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so it blocks until the service has filled
                    // _reply.
                    this.mRemote.transact(TRANSACTION_isSupportHwKeypad, _data, _reply, 0);
                    // Rethrows any exception the service wrote in place of the no-exception
                    // header; in that case the int is never read.
                    _reply.readException();

                    r_int =  _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // Any nonzero int reads as true, and 0 stays false; the service side only writes 1
                // or 0.
                if (r_int != 0) {
                    r_bool = true;
                }
                return r_bool;
            }

            @Override
            public boolean isSupportMultiUsersCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r_bool = false;
                int r_int = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isSupportMultiUsersCallback, _data, _reply, 0);

                    _reply.readException();
                    r_int = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                if (r_int != 0) {
                    r_bool = true;
                }
                return r_bool;
            }

            @Override
            public boolean isSupportSetPrtParamByBatteryLevel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r_bool = false;
                int r_int = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isSupportSetPrtParamByBatteryLevel, _data, _reply, 0);

                    _reply.readException();
                    r_int = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                if (r_int != 0) {
                    r_bool = true;
                }
                return r_bool;
            }

            @Override
            public boolean isSupportSetPrtParamByBatteryVoltage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r_bool = false;
                int r_int = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isSupportSetPrtParamByBatteryVoltage, _data, _reply, 0);

                    _reply.readException();
                    r_int = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                if (r_int != 0) {
                    r_bool = true;
                }
                return r_bool;
            }

            @Override
            public boolean isSupportCardHotSwapNewKeyEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r_bool = false;
                int r_int = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_isSupportCardHotSwapNewKeyEvent, _data, _reply, 0);

                    _reply.readException();
                    r_int = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                if (r_int != 0) {
                    r_bool = true;
                }
                return r_bool;
            }

            @Override
            public boolean isSupportFeature(String feature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean r_bool = false;
                int r_int = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single argument goes after the token, matching the readString in
                    // onTransact.
                    _data.writeString(feature);
                    this.mRemote.transact(TRANSACTION_isSupportFeature, _data, _reply, 0);

                    _reply.readException();
                    r_int = _reply.readInt();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }

                if (r_int != 0) {
                    r_bool = true;
                }
                return r_bool;
            }
        }
    }

    /**
     * For a Proxy, each method throws RemoteException when the binder transaction fails; a local
     * Stub subclass runs its implementation directly on the caller's thread.
     */
    boolean isSupportCardHotSwapNewKeyEvent() throws RemoteException;

    boolean isSupportFeature(String feature) throws RemoteException;

    boolean isSupportHwKeypad() throws RemoteException;

    boolean isSupportMultiUsersCallback() throws RemoteException;

    boolean isSupportSetPrtParamByBatteryLevel() throws RemoteException;

    boolean isSupportSetPrtParamByBatteryVoltage() throws RemoteException;
}
