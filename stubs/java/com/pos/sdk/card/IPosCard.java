// Stand-in for the terminal's card-reader binder contract "com.pos.service.card"
// (com.pos.sdk.card.IPosCard), in the aidl shape of IPosCardListener / IPosEmvCore.
package com.pos.sdk.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.utils.PosByteArray;

import java.util.List;

public interface IPosCard extends IInterface {
    void registerListener(IPosCardListener listener) throws RemoteException;
    int open(int category, Bundle config, IBinder token) throws RemoteException;
    int close(IBinder token) throws RemoteException;
    void setParameters(String flat) throws RemoteException;
    String getParameters() throws RemoteException;
    int getCardInfoList(List<PosCardInfo> infoList) throws RemoteException;
    int getCardInfo(int cardType, PosCardInfo info) throws RemoteException;
    int detectCard(Bundle param, int timeout) throws RemoteException;
    int switchCard(int cardType, Bundle param) throws RemoteException;
    int resetCard() throws RemoteException;
    int removeCard(Bundle param) throws RemoteException;
    int transmitApduToCard(byte[] command, PosByteArray rsp, PosByteArray sw) throws RemoteException;
    int M1CardKeyAuth(int blockIdx, int keyType, byte[] key, byte[] uid) throws RemoteException;
    int M1CardReadBlock(int blockIdx, PosByteArray out) throws RemoteException;
    int M1CardWriteBlock(int blockIdx, byte[] in) throws RemoteException;
    int M1CardOperateBlock(int cmd, int blockIdx, int srcBlock, int dstBlock) throws RemoteException;
    int SidCardGetSidInfo(PosByteArray out) throws RemoteException;
    int SidCardTransmitCmd(byte[] cmd, PosByteArray rsp) throws RemoteException;

    abstract class Stub extends Binder implements IPosCard {
        private static final String DESCRIPTOR = "com.pos.sdk.card.IPosCard";
        static final int TRANSACTION_registerListener = 1, TRANSACTION_open = 2, TRANSACTION_close = 3,
                TRANSACTION_setParameters = 4, TRANSACTION_getParameters = 5, TRANSACTION_getCardInfoList = 6,
                TRANSACTION_getCardInfo = 7, TRANSACTION_detectCard = 8, TRANSACTION_switchCard = 9,
                TRANSACTION_resetCard = 10, TRANSACTION_removeCard = 11, TRANSACTION_transmitApduToCard = 12,
                TRANSACTION_M1CardKeyAuth = 13, TRANSACTION_M1CardReadBlock = 14, TRANSACTION_M1CardWriteBlock = 15,
                TRANSACTION_M1CardOperateBlock = 16, TRANSACTION_SidCardGetSidInfo = 17, TRANSACTION_SidCardTransmitCmd = 18;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPosCard asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPosCard) return (IPosCard) local;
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
            if (b == null) { p.writeInt(0); return; }
            p.writeInt(1);
            b.writeToParcel(p, 0);
        }

        private static void writeHolder(Parcel reply, PosByteArray a) {
            reply.writeInt(1);
            a.writeToParcel(reply, 1);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_registerListener || code > TRANSACTION_SidCardTransmitCmd) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            PosByteArray a = new PosByteArray(), b = new PosByteArray();
            switch (code) {
                case TRANSACTION_registerListener:
                    registerListener(IPosCardListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setParameters:
                    setParameters(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getParameters: {
                    String r = getParameters();
                    reply.writeNoException();
                    reply.writeString(r);
                    return true;
                }
                case TRANSACTION_getCardInfoList: {
                    List<PosCardInfo> list = new java.util.ArrayList<>();
                    int r = getCardInfoList(list);
                    reply.writeNoException();
                    reply.writeInt(r);
                    reply.writeTypedList(list);
                    return true;
                }
                case TRANSACTION_getCardInfo: {
                    PosCardInfo info = new PosCardInfo();
                    int r = getCardInfo(data.readInt(), info);
                    reply.writeNoException();
                    reply.writeInt(r);
                    reply.writeInt(1);
                    info.writeToParcel(reply, 1);
                    return true;
                }
            }
            int r;
            switch (code) {
                case TRANSACTION_open: {
                    int category = data.readInt();
                    Bundle config = readBundle(data);
                    r = open(category, config, data.readStrongBinder());
                    break;
                }
                case TRANSACTION_close: r = close(data.readStrongBinder()); break;
                case TRANSACTION_detectCard: { Bundle p = readBundle(data); r = detectCard(p, data.readInt()); break; }
                case TRANSACTION_switchCard: { int t = data.readInt(); r = switchCard(t, readBundle(data)); break; }
                case TRANSACTION_resetCard: r = resetCard(); break;
                case TRANSACTION_removeCard: r = removeCard(readBundle(data)); break;
                case TRANSACTION_transmitApduToCard: r = transmitApduToCard(data.createByteArray(), a, b); break;
                case TRANSACTION_M1CardKeyAuth: {
                    int blk = data.readInt(), kt = data.readInt();
                    byte[] key = data.createByteArray();
                    r = M1CardKeyAuth(blk, kt, key, data.createByteArray());
                    break;
                }
                case TRANSACTION_M1CardReadBlock: r = M1CardReadBlock(data.readInt(), a); break;
                case TRANSACTION_M1CardWriteBlock: { int blk = data.readInt(); r = M1CardWriteBlock(blk, data.createByteArray()); break; }
                case TRANSACTION_M1CardOperateBlock: {
                    int c = data.readInt(), blk = data.readInt(), src = data.readInt();
                    r = M1CardOperateBlock(c, blk, src, data.readInt());
                    break;
                }
                case TRANSACTION_SidCardGetSidInfo: r = SidCardGetSidInfo(a); break;
                default: r = SidCardTransmitCmd(data.createByteArray(), a); break;
            }
            reply.writeNoException();
            reply.writeInt(r);
            // out-holders follow the result, each behind a 1 marker, as in IPosEmvCore
            if (code == TRANSACTION_transmitApduToCard) { writeHolder(reply, a); writeHolder(reply, b); }
            if (code == TRANSACTION_M1CardReadBlock || code == TRANSACTION_SidCardGetSidInfo
                    || code == TRANSACTION_SidCardTransmitCmd) writeHolder(reply, a);
            return true;
        }

        private static class Proxy implements IPosCard {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private interface Writer { void write(Parcel p); }
            private interface Reader<T> { T read(Parcel p); }

            private <T> T call(int code, Writer w, Reader<T> r) throws RemoteException {
                Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    w.write(data);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return r.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void readHolder(Parcel p, PosByteArray a) {
                if (p.readInt() != 0) a.readFromParcel(p);
            }

            public void registerListener(IPosCardListener l) throws RemoteException {
                call(TRANSACTION_registerListener, p -> p.writeStrongBinder(l != null ? l.asBinder() : null), p -> null);
            }
            public int open(int category, Bundle config, IBinder token) throws RemoteException {
                return call(TRANSACTION_open, p -> { p.writeInt(category); writeBundle(p, config); p.writeStrongBinder(token); }, Parcel::readInt);
            }
            public int close(IBinder token) throws RemoteException {
                return call(TRANSACTION_close, p -> p.writeStrongBinder(token), Parcel::readInt);
            }
            public void setParameters(String flat) throws RemoteException {
                call(TRANSACTION_setParameters, p -> p.writeString(flat), p -> null);
            }
            public String getParameters() throws RemoteException {
                return call(TRANSACTION_getParameters, p -> { }, Parcel::readString);
            }
            public int getCardInfoList(List<PosCardInfo> list) throws RemoteException {
                return call(TRANSACTION_getCardInfoList, p -> { }, p -> { int r = p.readInt(); p.readTypedList(list, PosCardInfo.CREATOR); return r; });
            }
            public int getCardInfo(int cardType, PosCardInfo info) throws RemoteException {
                return call(TRANSACTION_getCardInfo, p -> p.writeInt(cardType),
                        p -> { int r = p.readInt(); if (p.readInt() != 0) info.readFromParcel(p); return r; });
            }
            public int detectCard(Bundle param, int timeout) throws RemoteException {
                return call(TRANSACTION_detectCard, p -> { writeBundle(p, param); p.writeInt(timeout); }, Parcel::readInt);
            }
            public int switchCard(int cardType, Bundle param) throws RemoteException {
                return call(TRANSACTION_switchCard, p -> { p.writeInt(cardType); writeBundle(p, param); }, Parcel::readInt);
            }
            public int resetCard() throws RemoteException {
                return call(TRANSACTION_resetCard, p -> { }, Parcel::readInt);
            }
            public int removeCard(Bundle param) throws RemoteException {
                return call(TRANSACTION_removeCard, p -> writeBundle(p, param), Parcel::readInt);
            }
            public int transmitApduToCard(byte[] command, PosByteArray rsp, PosByteArray sw) throws RemoteException {
                return call(TRANSACTION_transmitApduToCard, p -> p.writeByteArray(command),
                        p -> { int r = p.readInt(); readHolder(p, rsp); readHolder(p, sw); return r; });
            }
            public int M1CardKeyAuth(int blockIdx, int keyType, byte[] key, byte[] uid) throws RemoteException {
                return call(TRANSACTION_M1CardKeyAuth, p -> { p.writeInt(blockIdx); p.writeInt(keyType); p.writeByteArray(key); p.writeByteArray(uid); }, Parcel::readInt);
            }
            public int M1CardReadBlock(int blockIdx, PosByteArray out) throws RemoteException {
                return call(TRANSACTION_M1CardReadBlock, p -> p.writeInt(blockIdx), p -> { int r = p.readInt(); readHolder(p, out); return r; });
            }
            public int M1CardWriteBlock(int blockIdx, byte[] in) throws RemoteException {
                return call(TRANSACTION_M1CardWriteBlock, p -> { p.writeInt(blockIdx); p.writeByteArray(in); }, Parcel::readInt);
            }
            public int M1CardOperateBlock(int cmd, int blockIdx, int src, int dst) throws RemoteException {
                return call(TRANSACTION_M1CardOperateBlock, p -> { p.writeInt(cmd); p.writeInt(blockIdx); p.writeInt(src); p.writeInt(dst); }, Parcel::readInt);
            }
            public int SidCardGetSidInfo(PosByteArray out) throws RemoteException {
                return call(TRANSACTION_SidCardGetSidInfo, p -> { }, p -> { int r = p.readInt(); readHolder(p, out); return r; });
            }
            public int SidCardTransmitCmd(byte[] cmd, PosByteArray rsp) throws RemoteException {
                return call(TRANSACTION_SidCardTransmitCmd, p -> p.writeByteArray(cmd), p -> { int r = p.readInt(); readHolder(p, rsp); return r; });
            }
        }
    }
}
