/*
 * Lets code call an IPosEmvCore service, whether it runs in the caller's process or another one,
 * through Android Binder. Stub.asInterface turns a binder into an IPosEmvCore: it returns the
 * service object itself when that object lives locally, and otherwise wraps the binder in a Proxy.
 * Each Proxy method writes the interface token and its arguments into a Parcel and sends them
 * under one transaction code. It then rethrows any exception the service reported and reads the
 * result. On the service side, Stub.onTransact switches on the same code, checks the token, reads
 * the arguments in the same order, calls the concrete implementation, and writes back a
 * no-exception header followed by the results. The two sides hold no shared state, so the whole
 * protocol is the code constants, the order and type of every value, and the 0/1 presence flag
 * used for nullable objects; any change must be made to the Proxy and onTransact together.
 */
package com.pos.sdk.emvcore;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pos.sdk.utils.PosByteArray;

/**
 * Extending IInterface means every implementation can hand back the binder that carries it,
 * whether that is a Stub or a Proxy. Every method declares RemoteException because a call through
 * a Proxy can fail in transport before or after the service runs.
 */
public interface IPosEmvCore extends IInterface
{
    /**
     * A service subclasses Stub and implements the abstract IPosEmvCore methods. Because Stub is a
     * Binder, the framework delivers incoming transactions to onTransact, and each case there
     * dispatches to the subclass method of the same name. The nested Proxy is the client-side
     * mirror, so both halves of the wire format live in this one class.
     */
    public static abstract class Stub extends Binder implements IPosEmvCore
    {
        /**
         * The interface token that every request must carry. The Proxy writes it and onTransact
         * enforces it, so the service's descriptor must be the same string.
         */
        private static final String DESCRIPTOR = "com.pos.sdk.emvcore.IPosEmvCore";
        /**
         * These transaction codes are the wire identity of each method, used by both the Proxy and
         * onTransact. Codes below 1 or above the last one used fall through to Binder's default
         * handling.
         */
        static final int TRANSACTION_EmvAddCapk = 3;
        static final int TRANSACTION_EmvAddCapkRevoc = 4;
        static final int TRANSACTION_EmvAddExceptionFile = 5;
        static final int TRANSACTION_EmvAddTermSptApp = 6;
        static final int TRANSACTION_EmvCardAuth = 7;
        static final int TRANSACTION_EmvCheckException = 8;
        static final int TRANSACTION_EmvCheckPinCnt = 9;
        static final int TRANSACTION_EmvCheckTermSuptPrint = 10;
        /**
         * Declared out of alphabetical order, but its value 70 sits between EmvReadMagData (69)
         * and EmvReadRecordData (71). Both sides match on the numeric value, not on declaration
         * order, so a client and a service that disagree on any number would run the wrong method
         * with misread arguments.
         */
        static final int TRANSACTION_EmvClearMagData = 70;
        static final int TRANSACTION_EmvCreateAppList = 11;
        static final int TRANSACTION_EmvDelAllCapk = 12;
        static final int TRANSACTION_EmvDelAllExceptionFile = 13;
        static final int TRANSACTION_EmvDelAllTermSptApp = 14;
        static final int TRANSACTION_EmvDelCapk = 15;
        static final int TRANSACTION_EmvDelCapkRevoc = 16;
        static final int TRANSACTION_EmvDelExceptionFile = 17;
        static final int TRANSACTION_EmvDevDetect = 18;
        static final int TRANSACTION_EmvDevRelease = 19;
        static final int TRANSACTION_EmvDoHolderVerify = 20;
        static final int TRANSACTION_EmvEnvInit = 21;
        static final int TRANSACTION_EmvEnvRelease = 22;
        static final int TRANSACTION_EmvGetAppListNum = 23;
        static final int TRANSACTION_EmvGetAppName = 24;
        static final int TRANSACTION_EmvGetAppSelFlag = 25;
        static final int TRANSACTION_EmvGetBatchCapture = 26;
        static final int TRANSACTION_EmvGetCheckSum = 27;
        static final int TRANSACTION_EmvGetCvmList = 28;
        static final int TRANSACTION_EmvGetDefaultDdol = 29;
        static final int TRANSACTION_EmvGetDefaultDdolValue = 30;
        static final int TRANSACTION_EmvGetDefaultTdol = 31;
        static final int TRANSACTION_EmvGetDefaultTdolValue = 32;
        static final int TRANSACTION_EmvGetEcBalance = 33;
        static final int TRANSACTION_EmvGetEcBalanceLimit = 34;
        static final int TRANSACTION_EmvGetEcPara = 35;
        static final int TRANSACTION_EmvGetExceptionFileCount = 36;
        static final int TRANSACTION_EmvGetFloorLimit = 37;
        static final int TRANSACTION_EmvGetForceOnline = 38;
        static final int TRANSACTION_EmvGetForcePrint = 39;
        static final int TRANSACTION_EmvGetLanguage = 40;
        static final int TRANSACTION_EmvGetMaxTargetPer = 41;
        static final int TRANSACTION_EmvGetMerchantID = 42;
        static final int TRANSACTION_EmvGetProcOpt = 43;
        static final int TRANSACTION_EmvGetReadyAppList = 44;
        static final int TRANSACTION_EmvGetScriptResult = 45;
        static final int TRANSACTION_EmvGetServerIp = 46;
        static final int TRANSACTION_EmvGetServerPort = 47;
        static final int TRANSACTION_EmvGetSysTime = 48;
        static final int TRANSACTION_EmvGetTacDefault = 49;
        static final int TRANSACTION_EmvGetTacDenial = 50;
        static final int TRANSACTION_EmvGetTacOnline = 51;
        static final int TRANSACTION_EmvGetTargetPer = 52;
        static final int TRANSACTION_EmvGetTermInfo = 54;
        static final int TRANSACTION_EmvGetTermPara = 55;
        static final int TRANSACTION_EmvGetTermPinPassStatus = 56;
        static final int TRANSACTION_EmvGetTermTransType = 57;
        /**
         * Sorted after the TermTransType constant in the list, but its value 53 comes before
         * EmvGetTermInfo's 54; the same holds for EmvSetTerminalID at 103 and EmvSetTermInfo at
         * 104.
         */
        static final int TRANSACTION_EmvGetTerminalID = 53;
        static final int TRANSACTION_EmvGetThreshold = 58;
        static final int TRANSACTION_EmvGetTlvData = 59;
        static final int TRANSACTION_EmvGetTransChannel = 60;
        static final int TRANSACTION_EmvIfAdviceNeed = 61;
        static final int TRANSACTION_EmvInputAmt = 62;
        static final int TRANSACTION_EmvOnlineTrans = 63;
        static final int TRANSACTION_EmvPiccTermProc = 64;
        static final int TRANSACTION_EmvPreProc = 65;
        static final int TRANSACTION_EmvProcRestric = 66;
        static final int TRANSACTION_EmvReadCardLog = 67;
        static final int TRANSACTION_EmvReadEcBalance = 68;
        static final int TRANSACTION_EmvReadMagData = 69;
        static final int TRANSACTION_EmvReadRecordData = 71;
        static final int TRANSACTION_EmvRiskManagement = 72;
        static final int TRANSACTION_EmvSelectApp = 73;
        static final int TRANSACTION_EmvSelectAppForLog = 74;
        static final int TRANSACTION_EmvSetAppSelFlag = 75;
        static final int TRANSACTION_EmvSetBatchCapture = 76;
        static final int TRANSACTION_EmvSetCertVerifyResult = 77;
        static final int TRANSACTION_EmvSetDefaultDdol = 78;
        static final int TRANSACTION_EmvSetDefaultDdolValue = 79;
        static final int TRANSACTION_EmvSetDefaultTdol = 80;
        static final int TRANSACTION_EmvSetDefaultTdolValue = 81;
        static final int TRANSACTION_EmvSetEcBalanceLimit = 82;
        static final int TRANSACTION_EmvSetEcPara = 83;
        static final int TRANSACTION_EmvSetEncryPinResult = 84;
        static final int TRANSACTION_EmvSetFingerResult = 85;
        static final int TRANSACTION_EmvSetFloorLimit = 86;
        static final int TRANSACTION_EmvSetForceOnline = 87;
        static final int TRANSACTION_EmvSetForcePrint = 88;
        static final int TRANSACTION_EmvSetLanguage = 89;
        static final int TRANSACTION_EmvSetMaxTargetPer = 90;
        static final int TRANSACTION_EmvSetMerchantID = 91;
        static final int TRANSACTION_EmvSetOnlinePinBlk = 92;
        static final int TRANSACTION_EmvSetOnlinePinResult = 93;
        static final int TRANSACTION_EmvSetPlainVerifyResult = 94;
        static final int TRANSACTION_EmvSetServerIp = 95;
        static final int TRANSACTION_EmvSetServerPort = 96;
        static final int TRANSACTION_EmvSetSysTime = 97;
        static final int TRANSACTION_EmvSetTacDefault = 98;
        static final int TRANSACTION_EmvSetTacDenial = 99;
        static final int TRANSACTION_EmvSetTacOnline = 100;
        static final int TRANSACTION_EmvSetTargetPer = 101;
        static final int TRANSACTION_EmvSetTermFunc = 102;
        static final int TRANSACTION_EmvSetTermInfo = 104;
        static final int TRANSACTION_EmvSetTermPara = 105;
        static final int TRANSACTION_EmvSetTermTransType = 106;
        static final int TRANSACTION_EmvSetTerminalID = 103;
        static final int TRANSACTION_EmvSetThreshold = 107;
        static final int TRANSACTION_EmvSetTransChannel = 108;
        static final int TRANSACTION_EmvTermActAnalyse = 109;
        static final int TRANSACTION_EmvTransProc = 110;
        static final int TRANSACTION_EmvVerifyFinger = 111;
        /**
         * The QPboc codes run from 112 to 122 in an order unrelated to how they are listed here,
         * so check the values, not their position, when adding a method.
         */
        static final int TRANSACTION_QPbocDoCvm = 119;
        static final int TRANSACTION_QPbocFdda = 118;
        static final int TRANSACTION_QPbocGetAvailableOffSpdAmt = 120;
        static final int TRANSACTION_QPbocGetTerminalTransAttr = 122;
        static final int TRANSACTION_QPbocIfOffToOnline = 117;
        static final int TRANSACTION_QPbocReadCardLog = 114;
        static final int TRANSACTION_QPbocReadPanByReadRecord = 113;
        static final int TRANSACTION_QPbocReadRecordData = 112;
        static final int TRANSACTION_QPbocSetTerminalTransAttr = 121;
        static final int TRANSACTION_QPbocTerminalProcess = 115;
        static final int TRANSACTION_QPbocTrans = 116;
        /**
         * Numbering starts at 1, which equals IBinder.FIRST_CALL_TRANSACTION. Values from there up
         * to LAST_CALL_TRANSACTION are free for user methods, while framework codes such as
         * INTERFACE_TRANSACTION lie outside that range and cannot collide with these.
         */
        static final int TRANSACTION_registerListener = 1;
        static final int TRANSACTION_unregisterListener = 2;

        /**
         * Each service instance becomes a Binder that can be sent to other processes as soon as it
         * is constructed.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR so that queryLocalInterface with the same
            // string returns it. Without this call, asInterface in the service's own process would
            // wrap the object in a Proxy and push every call through Parcels and transact.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A binder whose local interface is registered under DESCRIPTOR
         * and implements IPosEmvCore is returned as-is, so calls become plain Java calls with no
         * copying. Any other binder, typically one from another process, is wrapped in a new
         * Proxy, so two calls with the same binder give two distinct Proxy objects.
         */
        public static IPosEmvCore asInterface(IBinder binder)
        {
            IPosEmvCore service;
            if(binder == null) {
                service = null;
            }
            else {
                IInterface local =
                        binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test keeps an unrelated local object registered under the same
                // descriptor from causing a ClassCastException; such a binder is wrapped in a
                // Proxy instead.
                if((local != null) && (local instanceof IPosEmvCore)) {
                    service = ((IPosEmvCore)local);
                }
                else {
                    service = new Stub.Proxy(binder);
                }
            }

            return service;
        }

        /**
         * A Stub is its own binder, so passing it to another process sends this object's identity,
         * and that process then reaches it through a Proxy.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service's process for each remote call, on a Binder thread, so
         * implementation methods called from here can run concurrently with one another. Local
         * callers that got the object directly from asInterface never pass through here. Each case
         * has the same shape: check the token, unmarshal the arguments, call the implementation,
         * write the no-exception header, then write any results.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Stays true for every case handled in this switch; only the default branch can change
            // it, by taking Binder's answer.
            boolean handled = true;
            // These holders start null and are set only when the caller's presence flag is
            // non-zero, so a null sent by a Proxy reaches the implementation as null. Each case
            // uses at most one of them.
            PosTermInfo termInfo = null;
            PosEmvTmecParam ecParam = null;
            PosEmvRevocList revocList = null;
            PosEmvCapk capk = null;
            PosEmvAppList appList = null;
            PosEmvParam termParam = null;
            switch(code) {
                // Answers the framework's descriptor query, which a remote
                // IBinder.getInterfaceDescriptor relies on. No token is checked here because this
                // request carries none.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_registerListener: {
                    // Reads the token the Proxy wrote first and throws SecurityException if it
                    // differs from DESCRIPTOR, so a Parcel built for another interface is never
                    // misread as these arguments. Every numbered case below begins with this check
                    // for the same reason.
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the listener's binder, and
                    // IPosEmvCoreListener.Stub.asInterface turns it into something callable. That
                    // is a proxy back into the caller's process unless the listener lives here,
                    // and a null binder becomes a null listener.
                    this.registerListener(IPosEmvCoreListener.Stub.asInterface(data.readStrongBinder()));
                    // Written only after the implementation has returned. The Proxy's
                    // readException consumes this header before anything else, so for a method
                    // with no result the header is the entire reply.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener is rebuilt from its binder exactly as in registerListener; what
                    // counts as the same listener for removal is decided by the implementation.
                    this.unregisterListener(IPosEmvCoreListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvAddCapk: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Proxy writes 0 for a null PosEmvCapk, or 1 followed by the object's
                    // fields. Reading the flag first keeps the parcel position right in both
                    // cases. Example: a null capk sends only the int 0, so createFromParcel is
                    // skipped and capk stays null.
                    if(data.readInt() != 0) {
                        capk = PosEmvCapk.CREATOR.createFromParcel(data);
                    }

                    // The int result goes after the no-exception header, in the order EmvAddCapk
                    // in Proxy reads it: readException first, then readInt.
                    int ret = this.EmvAddCapk(capk);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvAddCapkRevoc: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag rule as EmvAddCapk. The implementation returns nothing,
                    // so the reply carries only the header.
                    if(data.readInt() != 0) {
                        revocList = PosEmvRevocList.CREATOR.createFromParcel(data);
                    }

                    this.EmvAddCapkRevoc(revocList);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvAddExceptionFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads a length and then that many bytes into a new array. It
                    // returns null when the Proxy wrote a null array, which is sent as length -1.
                    this.EmvAddExceptionFile(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvAddTermSptApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null PosEmvAppList arrives as flag 0 and reaches EmvAddTermSptApp as null;
                    // any non-zero flag means an object follows.
                    if(data.readInt() != 0) {
                        appList = PosEmvAppList.CREATOR.createFromParcel(data);
                    }

                    int ret = this.EmvAddTermSptApp(appList);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvCardAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token, so the request holds nothing else; the reply
                    // is the header plus one int.
                    int ret = this.EmvCardAuth();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvCheckException: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvCheckException();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvCheckPinCnt: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvCheckPinCnt();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvCheckTermSuptPrint: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvCheckTermSuptPrint();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvCreateAppList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int is read exactly as the Proxy wrote it, and no range check is
                    // made here, so any value, negative included, reaches the implementation.
                    int ret = this.EmvCreateAppList(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvDelAllCapk: {
                    data.enforceInterface(DESCRIPTOR);
                    // A void method still gets a reply with a header, which lets the Proxy wait
                    // for completion and see a service-side exception.
                    this.EmvDelAllCapk();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvDelAllExceptionFile: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvDelAllExceptionFile();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvDelAllTermSptApp: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvDelAllTermSptApp();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvDelCapk: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a byte and then a byte array, in the Proxy's write order. writeByte
                    // stores the value in a full 4-byte int slot and readByte reads it back from
                    // one, so mixing byte and int calls across the two sides would still stay
                    // aligned, but reordering the arguments would not.
                    this.EmvDelCapk(data.readByte(), data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvDelCapkRevoc: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvDelCapkRevoc(data.readByte(), data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvDelExceptionFile: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvDelExceptionFile(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvDevDetect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readInt supplies the
                    // Proxy's first argument and the second supplies the second. Swapping the
                    // reads would silently swap the values.
                    int ret = this.EmvDevDetect(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvDevRelease: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvDevRelease();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvDoHolderVerify: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvDoHolderVerify();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvEnvInit: {
                    data.enforceInterface(DESCRIPTOR);
                    // Hands the raw binder to the implementation without turning it into any
                    // interface; how it is used is up to the implementation.
                    this.EmvEnvInit(data.readStrongBinder());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvEnvRelease: {
                    data.enforceInterface(DESCRIPTOR);
                    // Receives a binder the same way EmvEnvInit does. Binder gives one proxy
                    // object per remote binder within a process, so the implementation can compare
                    // it with the one it got earlier.
                    this.EmvEnvRelease(data.readStrongBinder());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvGetAppListNum: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetAppListNum();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetAppName: {
                    data.enforceInterface(DESCRIPTOR);
                    // The index is passed through unchecked. The String result may be null, and
                    // writeString encodes that so the Proxy's readString returns null.
                    String ret = this.EmvGetAppName(data.readInt());
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvGetAppSelFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same int-in-reply shape as the other getters: header, then the value.
                    int ret = this.EmvGetAppSelFlag();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetBatchCapture: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetBatchCapture();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetCheckSum: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null checksum String is sent and rebuilt as null, not as an empty string.
                    String ret = this.EmvGetCheckSum();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvGetCvmList: {
                    data.enforceInterface(DESCRIPTOR);
                    // This method returns data through an array the caller provides. The Proxy
                    // sends only the array's length, this case allocates a blank array of that
                    // size, the implementation fills it, and the bytes go back after the int
                    // result.
                    int length = data.readInt();
                    // Caps the allocation at 1,000,000 bytes before any memory is taken. Example:
                    // a declared length of 1,000,000 allocates, while 1,000,001 throws
                    // BadParcelableException, and no header or result is written by this case.
                    if(length > 1000000) {
                        throw new BadParcelableException("Array too large: " + length);
                    }
                    // a negative length means the caller passed no buffer
                    byte[] cvmList = length < 0 ? null : new byte[length];
                    // The implementation writes into cvmList in place; its return int is kept
                    // separate from the buffer contents.
                    int ret = this.EmvGetCvmList(cvmList);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    // The filled buffer follows the int result, in the order the Proxy reads them.
                    // The Proxy then copies these bytes into the caller's own array.
                    reply.writeByteArray(cvmList);
                    break;
                }
                case TRANSACTION_EmvGetDefaultDdol: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetDefaultDdol();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetDefaultDdolValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // The returned array, or null, travels with its own length prefix, so the
                    // Proxy can size its result without knowing the length in advance.
                    byte[] ret = this.EmvGetDefaultDdolValue();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetDefaultTdol: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetDefaultTdol();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetDefaultTdolValue: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] ret = this.EmvGetDefaultTdolValue();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetEcBalance: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetEcBalance();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetEcBalanceLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetEcBalanceLimit();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetEcPara: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null PosEmvTmecParam is sent as a single 0 so the Proxy can rebuild null.
                    // Otherwise 1 is sent, followed by the object's fields.
                    PosEmvTmecParam ret = this.EmvGetEcPara();
                    reply.writeNoException();
                    if(ret != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel it is writing a return
                        // value, which a Parcelable may use to release resources once it has been
                        // written.
                        ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }

                    break;
                }
                case TRANSACTION_EmvGetExceptionFileCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetExceptionFileCount();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetFloorLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetFloorLimit();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetForceOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetForceOnline();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetForcePrint: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetForcePrint();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetLanguage();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetMaxTargetPer: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetMaxTargetPer();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetMerchantID: {
                    data.enforceInterface(DESCRIPTOR);
                    String ret = this.EmvGetMerchantID();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvGetProcOpt: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetProcOpt();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetReadyAppList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Both the array and its elements may be null.
                    PosEmvAppList[] ret = this.EmvGetReadyAppList();
                    reply.writeNoException();
                    // The literal 1 is the value of PARCELABLE_WRITE_RETURN_VALUE. writeTypedArray
                    // writes the element count, or -1 for a null array, and then for each element
                    // a presence int followed by its fields. The Proxy's createTypedArray reverses
                    // this, so null elements come back as null.
                    reply.writeTypedArray(ret, 1);
                    break;
                }
                case TRANSACTION_EmvGetScriptResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Returned bytes are sent with their length; a null return reaches the caller
                    // as null.
                    byte[] ret = this.EmvGetScriptResult();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetServerIp: {
                    data.enforceInterface(DESCRIPTOR);
                    String ret = this.EmvGetServerIp();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvGetServerPort: {
                    data.enforceInterface(DESCRIPTOR);
                    // The port comes back as a String, not an int, so any text the implementation
                    // returns, or null, is passed through unchanged.
                    String ret = this.EmvGetServerPort();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvGetSysTime: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] ret = this.EmvGetSysTime();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetTacDefault: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] ret = this.EmvGetTacDefault();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetTacDenial: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] ret = this.EmvGetTacDenial();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetTacOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] ret = this.EmvGetTacOnline();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetTargetPer: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetTargetPer();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetTerminalID: {
                    data.enforceInterface(DESCRIPTOR);
                    String ret = this.EmvGetTerminalID();
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvGetTermInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same presence-flag encoding as EmvGetEcPara, so a null PosTermInfo
                    // reaches the caller as null.
                    PosTermInfo ret = this.EmvGetTermInfo();
                    reply.writeNoException();
                    if(ret != null) {
                        reply.writeInt(1);
                        ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }

                    break;
                }
                case TRANSACTION_EmvGetTermPara: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null PosEmvParam becomes a lone 0 in the reply; a non-null one becomes 1
                    // followed by its fields.
                    PosEmvParam ret = this.EmvGetTermPara();
                    reply.writeNoException();
                    if(ret != null) {
                        reply.writeInt(1);
                        ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else {
                        reply.writeInt(0);
                    }

                    break;
                }
                case TRANSACTION_EmvGetTermPinPassStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetTermPinPassStatus();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetTermTransType: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetTermTransType();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetThreshold: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetThreshold();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvGetTlvData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The tag travels as a plain int. The result may be null, and the Proxy's
                    // createByteArray then returns null.
                    byte[] ret = this.EmvGetTlvData(data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvGetTransChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvGetTransChannel();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvIfAdviceNeed: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvIfAdviceNeed();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvInputAmt: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret =
                            this.EmvInputAmt(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvOnlineTrans: {
                    data.enforceInterface(DESCRIPTOR);
                    // Eight values are read in the exact order the Proxy writes them: an int, two
                    // arrays, an int, an array, an int, an array, and an int. Each array carries
                    // its own length prefix, so each int after an array is a separate argument
                    // that the parcel does not rely on; the implementation receives both and must
                    // reconcile them.
                    int ret = this.EmvOnlineTrans(data.readInt(),
                            data.createByteArray(),
                            data.createByteArray(),
                            data.readInt(),
                            data.createByteArray(),
                            data.readInt(),
                            data.createByteArray(),
                            data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvPiccTermProc: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvPiccTermProc();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvPreProc: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single String argument may be null and is passed through as it was sent.
                    int ret = this.EmvPreProc(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvProcRestric: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvProcRestric();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvReadCardLog: {
                    data.enforceInterface(DESCRIPTOR);
                    // The record number is passed unchecked, and the String result, possibly null,
                    // is sent back as it is.
                    String ret = this.EmvReadCardLog(data.readInt());
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_EmvReadEcBalance: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvReadEcBalance();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvReadMagData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes one int argument and returns bytes, or null, with a length prefix.
                    byte[] ret = this.EmvReadMagData(data.readInt());
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                case TRANSACTION_EmvClearMagData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Handled among the read cases even though its code, 70, is listed elsewhere;
                    // switch dispatch depends only on the value.
                    this.EmvClearMagData(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvReadRecordData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Returns only an int status; whatever the implementation read stays on the
                    // service side unless fetched by another call.
                    int ret = this.EmvReadRecordData();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvRiskManagement: {
                    data.enforceInterface(DESCRIPTOR);
                    // A void call with no arguments, so the request carries just the token and the
                    // reply just the header.
                    this.EmvRiskManagement();
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSelectApp: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two ints, read left to right to match the Proxy's write order.
                    int ret = this.EmvSelectApp(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSelectAppForLog: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints, again matched by position only; nothing in the parcel names
                    // them, so swapping writes on either side mixes them up with no error.
                    int ret = this.EmvSelectAppForLog(data.readInt(),
                            data.readInt(),
                            data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetAppSelFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetAppSelFlag(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetBatchCapture: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int argument and the int result use separate parcels, so the value sent
                    // and the value returned are independent.
                    int ret = this.EmvSetBatchCapture(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetCertVerifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetCertVerifyResult(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetDefaultDdol: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetDefaultDdol(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetDefaultDdolValue: {
                    data.enforceInterface(DESCRIPTOR);
                    // The value arrives as a String, possibly null, and the implementation returns
                    // an int.
                    int ret = this.EmvSetDefaultDdolValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetDefaultTdol: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetDefaultTdol(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetDefaultTdolValue: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetDefaultTdolValue(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetEcBalanceLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetEcBalanceLimit(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetEcPara: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag rule as the other Parcelable arguments; ecParam stays
                    // null when the flag is 0.
                    if(data.readInt() != 0) {
                        ecParam = PosEmvTmecParam.CREATOR.createFromParcel(data);
                    }

                    this.EmvSetEcPara(ecParam);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetEncryPinResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetEncryPinResult(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetFingerResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetFingerResult(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetFloorLimit: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetFloorLimit(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetForceOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetForceOnline(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetForcePrint: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetForcePrint(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetLanguage(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetMaxTargetPer: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetMaxTargetPer(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetMerchantID: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null merchant ID String reaches the implementation as null.
                    int ret = this.EmvSetMerchantID(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetOnlinePinBlk: {
                    data.enforceInterface(DESCRIPTOR);
                    // The block arrives as a new array built from the parcel, so the
                    // implementation cannot change the caller's original array.
                    this.EmvSetOnlinePinBlk(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetOnlinePinResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetOnlinePinResult(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetPlainVerifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetPlainVerifyResult(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetServerIp: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetServerIp(data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetServerPort: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetServerPort(data.readString());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetSysTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // The time arrives as a String, and its format is not checked here.
                    int ret = this.EmvSetSysTime(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTacDefault: {
                    data.enforceInterface(DESCRIPTOR);
                    // This setter and the two after it follow the same pattern: one String in, one
                    // int status out.
                    int ret = this.EmvSetTacDefault(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTacDenial: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetTacDenial(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTacOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetTacOnline(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTargetPer: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetTargetPer(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTermFunc: {
                    data.enforceInterface(DESCRIPTOR);
                    this.EmvSetTermFunc(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetTerminalID: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetTerminalID(data.readString());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTermInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    if(data.readInt() != 0) {
                        // Fills the shared termInfo holder only when an object was sent; otherwise
                        // the implementation receives null.
                        termInfo = PosTermInfo.CREATOR.createFromParcel(data);
                    }

                    this.EmvSetTermInfo(termInfo);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvSetTermPara: {
                    data.enforceInterface(DESCRIPTOR);
                    if(data.readInt() != 0) {
                        // Same presence flag as in EmvSetTermInfo, but this method also writes an
                        // int result after the header.
                        termParam = PosEmvParam.CREATOR.createFromParcel(data);
                    }

                    int ret = this.EmvSetTermPara(termParam);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTermTransType: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetTermTransType(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetThreshold: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvSetThreshold(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvSetTransChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    // A void setter: an int in, and only the header back.
                    this.EmvSetTransChannel(data.readInt());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_EmvTermActAnalyse: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvTermActAnalyse();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvTransProc: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.EmvTransProc();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_EmvVerifyFinger: {
                    data.enforceInterface(DESCRIPTOR);
                    // The request carries only the array and then the int. firstOut and secondOut
                    // are not sent by the Proxy, so this case creates fresh PosByteArray objects
                    // for the implementation to fill.
                    byte[] fingerData = data.createByteArray();
                    int fingerLength = data.readInt();
                    PosByteArray firstOut = new PosByteArray();
                    PosByteArray secondOut = new PosByteArray();
                    // The implementation fills the two local objects, and their contents travel
                    // back in the reply in argument order.
                    int ret = this.EmvVerifyFinger(fingerData, fingerLength, firstOut, secondOut);
                    reply.writeNoException();
                    reply.writeInt(ret);
                    // The constant 1 is the presence flag the Proxy checks before each
                    // readFromParcel. Both objects were created just above, so they are never null
                    // here and the flag is always 1.
                    reply.writeInt(1);
                    firstOut.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    reply.writeInt(1);
                    secondOut.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_QPbocReadRecordData: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocReadRecordData();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocReadPanByReadRecord: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocReadPanByReadRecord();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocReadCardLog: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same one-int-in, one-String-out layout as EmvReadCardLog, under its own
                    // code.
                    String ret = this.QPbocReadCardLog(data.readInt());
                    reply.writeNoException();
                    reply.writeString(ret);
                    break;
                }
                case TRANSACTION_QPbocTerminalProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocTerminalProcess();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocTrans: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocTrans();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocIfOffToOnline: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocIfOffToOnline();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocFdda: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocFdda();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocDoCvm: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.QPbocDoCvm();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_QPbocGetAvailableOffSpdAmt: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only result here written as a 64-bit long, so the Proxy must read it
                    // with readLong; readInt would recover only part of the value.
                    long ret = this.QPbocGetAvailableOffSpdAmt();
                    reply.writeNoException();
                    reply.writeLong(ret);
                    break;
                }
                case TRANSACTION_QPbocSetTerminalTransAttr: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes a byte array, possibly null, and returns nothing.
                    this.QPbocSetTerminalTransAttr(data.createByteArray());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_QPbocGetTerminalTransAttr: {
                    data.enforceInterface(DESCRIPTOR);
                    // Bytes, or null, are returned with a length prefix.
                    byte[] ret = this.QPbocGetTerminalTransAttr();
                    reply.writeNoException();
                    reply.writeByteArray(ret);
                    break;
                }
                default: {
                    // Binder.onTransact handles framework codes it knows and returns false for the
                    // rest, which the caller's transact then reports as unhandled.
                    handled = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return handled;
        }

        /**
         * Client-side IPosEmvCore that turns every call into a blocking transact on the remote
         * binder. It keeps no state besides that binder, and each call obtains its own pair of
         * Parcels.
         */
        private static class Proxy implements IPosEmvCore {
            /**
             * The service's binder, usually a proxy into another process. It is set once in the
             * constructor, and every remote method sends through it.
             */
            private IBinder mRemote;

            /**
             * asInterface is the only code in this file that creates a Proxy, and it does so only
             * for a non-null binder without a matching local interface.
             */
            Proxy(IBinder remote) {
                super();
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, not this Proxy, so passing the Proxy to another process
             * sends the service's identity, and death notifications can be attached to it.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers from the constant without a transaction; a remote peer answers the same
             * question through the INTERFACE_TRANSACTION case.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * The pattern for each remote method: obtain request and reply Parcels from the pool,
             * write the token, write the arguments, transact, rethrow any reported exception, then
             * read the result. The finally block returns both Parcels to the pool on every path,
             * including a RemoteException thrown by transact.
             */
            public int EmvAddCapk(PosEmvCapk capk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int flag precedes the object so onTransact knows whether to call
                    // createFromParcel. Example: passing null sends only 0, and the service sees a
                    // null capk.
                    if(capk == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        // Flag 0 is used rather than PARCELABLE_WRITE_RETURN_VALUE because this is
                        // an argument the caller still owns, not a value being handed back.
                        capk.writeToParcel(data, 0);
                    }

                    // Flags 0 make this a two-way call: the thread waits until onTransact on the
                    // service has finished. If the service process has died, transact throws
                    // DeadObjectException, a RemoteException, and nothing is read from reply.
                    this.mRemote.transact(TRANSACTION_EmvAddCapk, data, reply, 0);
                    // If the service wrote an exception instead of the no-exception header, it is
                    // rethrown here and the int after it is never read.
                    reply.readException();
                    // The result is read inside try, so it is taken from reply before finally
                    // recycles the Parcel.
                    return reply.readInt();
                }
                finally {
                    // The order of the two recycle calls does not matter, because neither Parcel
                    // is touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvAddCapkRevoc(PosEmvRevocList revocList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(revocList == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        // Written only after the flag 1, mirroring the server's check; a null list
                        // costs just the flag.
                        revocList.writeToParcel(data, 0);
                    }

                    this.mRemote.transact(TRANSACTION_EmvAddCapkRevoc, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvAddExceptionFile(byte[] exceptionFile) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray sends a null array as length -1 with no bytes, which
                    // createByteArray on the service side turns back into null.
                    data.writeByteArray(exceptionFile);
                    this.mRemote.transact(TRANSACTION_EmvAddExceptionFile, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvAddTermSptApp(PosEmvAppList appList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(appList == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        // The app list's fields follow the presence flag; the int read back after
                        // the header is the service's return value.
                        appList.writeToParcel(data, 0);
                    }

                    this.mRemote.transact(TRANSACTION_EmvAddTermSptApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvCardAuth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, the request holds only the token; the reply holds the
                    // header and one int.
                    this.mRemote.transact(TRANSACTION_EmvCardAuth, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvCheckException() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvCheckException, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvCheckPinCnt() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvCheckPinCnt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvCheckTermSuptPrint() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvCheckTermSuptPrint, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvCreateAppList(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int is sent as-is, with no validation on this side either.
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvCreateAppList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvDelAllCapk() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Even a void call waits for the reply, so it returns only after the
                    // implementation has finished, and it can surface a service-side exception
                    // through readException.
                    this.mRemote.transact(TRANSACTION_EmvDelAllCapk, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvDelAllExceptionFile() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvDelAllExceptionFile, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvDelAllTermSptApp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvDelAllTermSptApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvDelCapk(byte index, byte[] rid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByte uses a full int slot, which readByte on the service side expects;
                    // the rid array then follows with its own length prefix.
                    data.writeByte(index);
                    data.writeByteArray(rid);
                    this.mRemote.transact(TRANSACTION_EmvDelCapk, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvDelCapkRevoc(byte index, byte[] rid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(index);
                    // Same layout as EmvDelCapk, a byte then an array, but sent under its own
                    // transaction code.
                    data.writeByteArray(rid);
                    this.mRemote.transact(TRANSACTION_EmvDelCapkRevoc, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvDelExceptionFile(byte[] exceptionFile) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The array's bytes are copied into the parcel, so later changes to
                    // exceptionFile do not affect what was sent.
                    data.writeByteArray(exceptionFile);
                    this.mRemote.transact(TRANSACTION_EmvDelExceptionFile, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvDevDetect(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Write order fixes the meaning: first is read first by the service, so the
                    // two writes must not be swapped.
                    data.writeInt(first);
                    data.writeInt(second);
                    this.mRemote.transact(TRANSACTION_EmvDevDetect, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvDevRelease() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments and no result; the transaction exists to run the implementation
                    // and report any exception.
                    this.mRemote.transact(TRANSACTION_EmvDevRelease, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvDoHolderVerify() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvDoHolderVerify, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvEnvInit(IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The binder is sent as an object reference, not by value. The service
                    // receives a proxy to it, or the same object if both sides share a process,
                    // and while the service holds that reference the sender's object stays alive.
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(TRANSACTION_EmvEnvInit, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvEnvRelease(IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends a binder just as EmvEnvInit does; whether the service matches it to an
                    // earlier one is up to the implementation.
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(TRANSACTION_EmvEnvRelease, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvGetAppListNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetAppListNum, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String EmvGetAppName(int index) throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    this.mRemote.transact(TRANSACTION_EmvGetAppName, data, reply, 0);
                    reply.readException();
                    // result is assigned inside try and returned after finally. This has the same
                    // effect as returning inside try: the String is read before the Parcel is
                    // recycled.
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int EmvGetAppSelFlag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetAppSelFlag, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetBatchCapture() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetBatchCapture, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String EmvGetCheckSum() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetCheckSum, data, reply, 0);
                    reply.readException();
                    // readString returns null if the service returned a null String.
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * cvmList is an out buffer: only its length is sent, never its contents. Example: a
             * 252-byte array sends 252; the service fills a new 252-byte array, and after the int
             * result is read those bytes are copied back into cvmList. readByteArray copies only
             * when the lengths agree and throws otherwise.
             */
            public int EmvGetCvmList(byte[] cvmList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(cvmList == null) {
                        data.writeInt(-1);
                    }
                    else {
                        data.writeInt(cvmList.length);
                    }

                    this.mRemote.transact(TRANSACTION_EmvGetCvmList, data, reply, 0);
                    reply.readException();
                    // The int result must be read before the array, because the service wrote them
                    // in that order.
                    int result = reply.readInt();
                    reply.readByteArray(cvmList);
                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetDefaultDdol() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetDefaultDdol, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetDefaultDdolValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetDefaultDdolValue, data, reply, 0);
                    reply.readException();
                    // createByteArray returns a new array sized from the reply, or null if the
                    // service returned null.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetDefaultTdol() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetDefaultTdol, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetDefaultTdolValue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetDefaultTdolValue, data, reply, 0);
                    reply.readException();
                    // Same shape as EmvGetDefaultDdolValue under a different code: no arguments
                    // in, an array or null out.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetEcBalance() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetEcBalance, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetEcBalanceLimit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetEcBalanceLimit, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public PosEmvTmecParam EmvGetEcPara() throws RemoteException {
                PosEmvTmecParam result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetEcPara, data, reply, 0);
                    reply.readException();
                    // A 0 flag means the service returned null, so no fields follow; a non-zero
                    // flag means createFromParcel reads the object.
                    if(reply.readInt() != 0) {
                        result = PosEmvTmecParam.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int EmvGetExceptionFileCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetExceptionFileCount, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetFloorLimit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetFloorLimit, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetForceOnline() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetForceOnline, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetForcePrint() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetForcePrint, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetLanguage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetLanguage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetMaxTargetPer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetMaxTargetPer, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String EmvGetMerchantID() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetMerchantID, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int EmvGetProcOpt() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetProcOpt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public PosEmvAppList[] EmvGetReadyAppList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetReadyAppList, data, reply, 0);
                    reply.readException();
                    // createTypedArray returns null if the service sent -1 for a null array;
                    // otherwise it returns an array of that length whose elements may individually
                    // be null.
                    return reply.createTypedArray(PosEmvAppList.CREATOR);
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetScriptResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetScriptResult, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String EmvGetServerIp() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetServerIp, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String EmvGetServerPort() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetServerPort, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public byte[] EmvGetSysTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetSysTime, data, reply, 0);
                    reply.readException();
                    // The system-time bytes come back as a fresh array, or null.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetTacDefault() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTacDefault, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetTacDenial() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTacDenial, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetTacOnline() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTacOnline, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetTargetPer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTargetPer, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String EmvGetTerminalID() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTerminalID, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public PosTermInfo EmvGetTermInfo() throws RemoteException {
                PosTermInfo result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTermInfo, data, reply, 0);
                    reply.readException();
                    // Uses the same flag as EmvGetEcPara, so a null PosTermInfo from the service
                    // comes back as null here.
                    if(reply.readInt() != 0) {
                        result = PosTermInfo.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public PosEmvParam EmvGetTermPara() throws RemoteException {
                PosEmvParam result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTermPara, data, reply, 0);
                    reply.readException();
                    // The presence flag precedes PosEmvParam's fields; this Proxy does not treat a
                    // null result as an error.
                    if(reply.readInt() != 0) {
                        result = PosEmvParam.CREATOR.createFromParcel(reply);
                    }
                    else {
                        result = null;
                    }
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int EmvGetTermPinPassStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTermPinPassStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetTermTransType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTermTransType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetThreshold() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetThreshold, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvGetTlvData(int tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the int tag is sent; the reply is the array, or null.
                    data.writeInt(tag);
                    this.mRemote.transact(TRANSACTION_EmvGetTlvData, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvGetTransChannel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvGetTransChannel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvIfAdviceNeed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvIfAdviceNeed, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvInputAmt(String amount, String otherAmount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // amount is written before otherAmount, matching the service's two readString
                    // calls.
                    data.writeString(amount);
                    data.writeString(otherAmount);
                    this.mRemote.transact(TRANSACTION_EmvInputAmt, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvOnlineTrans(int status, byte[] firstData, byte[] secondData, int secondLength, byte[] thirdData, int thirdLength, byte[] fourthData, int fourthLength) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the eight values in the order onTransact reads them. Each length int
                    // is sent separately from its array, so nothing on this side checks that a
                    // length matches its array.
                    data.writeInt(status);
                    data.writeByteArray(firstData);
                    data.writeByteArray(secondData);
                    data.writeInt(secondLength);
                    data.writeByteArray(thirdData);
                    data.writeInt(thirdLength);
                    data.writeByteArray(fourthData);
                    data.writeInt(fourthLength);
                    this.mRemote.transact(TRANSACTION_EmvOnlineTrans, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvPiccTermProc() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvPiccTermProc, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvPreProc(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One String argument, possibly null, and one int result.
                    data.writeString(value);
                    this.mRemote.transact(TRANSACTION_EmvPreProc, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvProcRestric() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvProcRestric, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String EmvReadCardLog(int recordNo) throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The record number is sent unchecked, and the String result may be null.
                    data.writeInt(recordNo);
                    this.mRemote.transact(TRANSACTION_EmvReadCardLog, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int EmvReadEcBalance() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvReadEcBalance, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] EmvReadMagData(int track) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The track int is the only argument; the result is bytes or null.
                    data.writeInt(track);
                    this.mRemote.transact(TRANSACTION_EmvReadMagData, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvClearMagData(int track) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same argument as EmvReadMagData, but the call returns nothing.
                    data.writeInt(track);
                    this.mRemote.transact(TRANSACTION_EmvClearMagData, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvReadRecordData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvReadRecordData, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvRiskManagement() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvRiskManagement, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSelectApp(int first, int second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // first and second are written in this order and read by the service in the
                    // same order.
                    data.writeInt(first);
                    data.writeInt(second);
                    this.mRemote.transact(TRANSACTION_EmvSelectApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSelectAppForLog(int first, int second, int third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Three ints written positionally; the service tells them apart only by order.
                    data.writeInt(first);
                    data.writeInt(second);
                    data.writeInt(third);
                    this.mRemote.transact(TRANSACTION_EmvSelectAppForLog, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetAppSelFlag(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetAppSelFlag, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetBatchCapture(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetBatchCapture, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetCertVerifyResult(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // An int in and only the header back, so failures are visible to the caller
                    // only as exceptions.
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetCertVerifyResult, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSetDefaultDdol(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetDefaultDdol, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetDefaultDdolValue(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The value goes as a String, and the service answers with an int.
                    data.writeString(value);
                    this.mRemote.transact(TRANSACTION_EmvSetDefaultDdolValue, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetDefaultTdol(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetDefaultTdol, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetDefaultTdolValue(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    this.mRemote.transact(TRANSACTION_EmvSetDefaultTdolValue, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetEcBalanceLimit(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetEcBalanceLimit, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetEcPara(PosEmvTmecParam ecParam) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(ecParam == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        // ecParam's fields are written with flag 0 after the presence int; a null
                        // ecParam sends only 0.
                        ecParam.writeToParcel(data, 0);
                    }

                    this.mRemote.transact(TRANSACTION_EmvSetEcPara, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetEncryPinResult(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetEncryPinResult, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetFingerResult(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same void-with-int layout as EmvSetCertVerifyResult, under its own code.
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetFingerResult, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSetFloorLimit(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetFloorLimit, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetForceOnline(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetForceOnline, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetForcePrint(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetForcePrint, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSetLanguage(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetLanguage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetMaxTargetPer(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetMaxTargetPer, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetMerchantID(String merchantId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(merchantId);
                    this.mRemote.transact(TRANSACTION_EmvSetMerchantID, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetOnlinePinBlk(byte[] pinBlock) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The block's bytes are copied into the parcel, and the caller's array is left
                    // unchanged.
                    data.writeByteArray(pinBlock);
                    this.mRemote.transact(TRANSACTION_EmvSetOnlinePinBlk, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetOnlinePinResult(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetOnlinePinResult, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetPlainVerifyResult(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetPlainVerifyResult, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetServerIp(String serverIp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null serverIp is sent as a null String, not as an empty one.
                    data.writeString(serverIp);
                    this.mRemote.transact(TRANSACTION_EmvSetServerIp, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void EmvSetServerPort(String serverPort) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serverPort);
                    this.mRemote.transact(TRANSACTION_EmvSetServerPort, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSetSysTime(String time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The time String is sent unparsed; any validation is left to the service.
                    data.writeString(time);
                    this.mRemote.transact(TRANSACTION_EmvSetSysTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetTacDefault(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTacDefault, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetTacDenial(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTacDenial, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetTacOnline(String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTacOnline, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetTargetPer(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTargetPer, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetTermFunc(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A void setter: one int in, nothing back but the header.
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTermFunc, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSetTerminalID(String terminalId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(terminalId);
                    this.mRemote.transact(TRANSACTION_EmvSetTerminalID, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetTermInfo(PosTermInfo termInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(termInfo == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        // termInfo's fields follow the flag 1; the method returns nothing, so only
                        // the header is read back.
                        termInfo.writeToParcel(data, 0);
                    }

                    this.mRemote.transact(TRANSACTION_EmvSetTermInfo, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvSetTermPara(PosEmvParam termParam) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(termParam == null) {
                        data.writeInt(0);
                    }
                    else {
                        data.writeInt(1);
                        // The same flag encoding as EmvSetTermInfo, but this call also reads an
                        // int result after the header.
                        termParam.writeToParcel(data, 0);
                    }

                    this.mRemote.transact(TRANSACTION_EmvSetTermPara, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetTermTransType(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTermTransType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvSetThreshold(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetThreshold, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void EmvSetTransChannel(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_EmvSetTransChannel, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int EmvTermActAnalyse() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvTermActAnalyse, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int EmvTransProc() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_EmvTransProc, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * firstOut and secondOut are dereferenced, not sent: after the call, readFromParcel
             * overwrites each one with what the service's implementation put into its own fresh
             * object. The reply holds the int result, then a flag and firstOut's data, then a flag
             * and secondOut's data.
             */
            public int EmvVerifyFinger(byte[] fingerData, int fingerLength, PosByteArray firstOut, PosByteArray secondOut) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(fingerData);
                    data.writeInt(fingerLength);
                    this.mRemote.transact(TRANSACTION_EmvVerifyFinger, data, reply, 0);
                    reply.readException();
                    // The result comes first in the reply, before either out object, so it must be
                    // read before the flags.
                    int result = reply.readInt();
                    // The service always writes 1 here, so readFromParcel always runs. If a 0 ever
                    // arrived, firstOut would keep its previous contents.
                    if(reply.readInt() != 0) {
                        firstOut.readFromParcel(reply);
                    }

                    // This flag is read only after firstOut's data, so a mismatch in how
                    // PosByteArray writes and reads itself would shift this read.
                    if(reply.readInt() != 0) {
                        secondOut.readFromParcel(reply);
                    }

                    return result;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int QPbocDoCvm() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocDoCvm, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int QPbocFdda() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocFdda, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long QPbocGetAvailableOffSpdAmt() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocGetAvailableOffSpdAmt, data, reply, 0);
                    reply.readException();
                    // readLong matches the service's writeLong; this is the only 64-bit result in
                    // the interface.
                    return reply.readLong();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public byte[] QPbocGetTerminalTransAttr() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocGetTerminalTransAttr, data, reply, 0);
                    reply.readException();
                    // Returns a new array, or null, with no arguments sent.
                    return reply.createByteArray();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int QPbocIfOffToOnline() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocIfOffToOnline, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String QPbocReadCardLog(int recordNo) throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(recordNo);
                    this.mRemote.transact(TRANSACTION_QPbocReadCardLog, data, reply, 0);
                    reply.readException();
                    // The record number is sent unchecked, and a null String from the service
                    // comes back as null.
                    result = reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int QPbocReadPanByReadRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocReadPanByReadRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int QPbocReadRecordData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocReadRecordData, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void QPbocSetTerminalTransAttr(byte[] transAttr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transAttr may be null and is then sent as length -1.
                    data.writeByteArray(transAttr);
                    this.mRemote.transact(TRANSACTION_QPbocSetTerminalTransAttr, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int QPbocTerminalProcess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocTerminalProcess, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int QPbocTrans() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_QPbocTrans, data, reply, 0);
                    reply.readException();
                    // No arguments and an int result, the same shape as the other QPboc steps.
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the listener's binder is sent, so the service receives a proxy to it rather
             * than the object itself. A null listener is sent as a null binder.
             */
            public void registerListener(IPosEmvCoreListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IBinder binder = listener == null ? null : listener.asBinder();
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(TRANSACTION_registerListener, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * The service receives a binder proxy for this listener. Whether unregistering
             * matches an earlier registration depends on how
             * the implementation compares the listener.
             */
            public void unregisterListener(IPosEmvCoreListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IBinder binder = listener == null ? null : listener.asBinder();
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * A null capk is allowed on the wire and reaches the implementation as null.
     */
    int EmvAddCapk(PosEmvCapk capk) throws RemoteException;

    void EmvAddCapkRevoc(PosEmvRevocList revocList) throws RemoteException;

    void EmvAddExceptionFile(byte[] exceptionFile) throws RemoteException;

    int EmvAddTermSptApp(PosEmvAppList appList) throws RemoteException;

    int EmvCardAuth() throws RemoteException;

    int EmvCheckException() throws RemoteException;

    int EmvCheckPinCnt() throws RemoteException;

    int EmvCheckTermSuptPrint() throws RemoteException;

    void EmvClearMagData(int track) throws RemoteException;

    int EmvCreateAppList(int value) throws RemoteException;

    void EmvDelAllCapk() throws RemoteException;

    void EmvDelAllExceptionFile() throws RemoteException;

    int EmvDelAllTermSptApp() throws RemoteException;

    /**
     * index crosses the wire in a full int slot but is narrowed back to a byte on each side.
     */
    void EmvDelCapk(byte index, byte[] rid) throws RemoteException;

    void EmvDelCapkRevoc(byte index, byte[] rid) throws RemoteException;

    void EmvDelExceptionFile(byte[] exceptionFile) throws RemoteException;

    int EmvDevDetect(int first, int second) throws RemoteException;

    void EmvDevRelease() throws RemoteException;

    int EmvDoHolderVerify() throws RemoteException;

    /**
     * A remote caller's binder arrives as a proxy to the caller's object; the implementation
     * decides what interface to expect on it.
     */
    void EmvEnvInit(IBinder binder) throws RemoteException;

    void EmvEnvRelease(IBinder binder) throws RemoteException;

    int EmvGetAppListNum() throws RemoteException;

    String EmvGetAppName(int index) throws RemoteException;

    int EmvGetAppSelFlag() throws RemoteException;

    int EmvGetBatchCapture() throws RemoteException;

    String EmvGetCheckSum() throws RemoteException;

    /**
     * The implementation fills the given array in place. Through the Proxy, the array's length
     * sets the size of the buffer the service allocates, capped at 1,000,000 bytes.
     */
    int EmvGetCvmList(byte[] cvmList) throws RemoteException;

    int EmvGetDefaultDdol() throws RemoteException;

    byte[] EmvGetDefaultDdolValue() throws RemoteException;

    int EmvGetDefaultTdol() throws RemoteException;

    byte[] EmvGetDefaultTdolValue() throws RemoteException;

    int EmvGetEcBalance() throws RemoteException;

    int EmvGetEcBalanceLimit() throws RemoteException;

    /**
     * May return null; both sides encode that with a presence flag.
     */
    PosEmvTmecParam EmvGetEcPara() throws RemoteException;

    int EmvGetExceptionFileCount() throws RemoteException;

    int EmvGetFloorLimit() throws RemoteException;

    int EmvGetForceOnline() throws RemoteException;

    int EmvGetForcePrint() throws RemoteException;

    int EmvGetLanguage() throws RemoteException;

    int EmvGetMaxTargetPer() throws RemoteException;

    String EmvGetMerchantID() throws RemoteException;

    int EmvGetProcOpt() throws RemoteException;

    /**
     * Both the array and any of its elements may be null when it comes back through the Proxy.
     */
    PosEmvAppList[] EmvGetReadyAppList() throws RemoteException;

    byte[] EmvGetScriptResult() throws RemoteException;

    String EmvGetServerIp() throws RemoteException;

    String EmvGetServerPort() throws RemoteException;

    byte[] EmvGetSysTime() throws RemoteException;

    byte[] EmvGetTacDefault() throws RemoteException;

    byte[] EmvGetTacDenial() throws RemoteException;

    byte[] EmvGetTacOnline() throws RemoteException;

    int EmvGetTargetPer() throws RemoteException;

    PosTermInfo EmvGetTermInfo() throws RemoteException;

    PosEmvParam EmvGetTermPara() throws RemoteException;

    int EmvGetTermPinPassStatus() throws RemoteException;

    int EmvGetTermTransType() throws RemoteException;

    String EmvGetTerminalID() throws RemoteException;

    int EmvGetThreshold() throws RemoteException;

    byte[] EmvGetTlvData(int tag) throws RemoteException;

    int EmvGetTransChannel() throws RemoteException;

    int EmvIfAdviceNeed() throws RemoteException;

    int EmvInputAmt(String amount, String otherAmount) throws RemoteException;

    /**
     * Each byte array and the int that follows it travel as separate values; nothing here ties a
     * length to its array.
     */
    int EmvOnlineTrans(int status, byte[] firstData, byte[] secondData, int secondLength, byte[] thirdData, int thirdLength, byte[] fourthData, int fourthLength) throws RemoteException;

    int EmvPiccTermProc() throws RemoteException;

    int EmvPreProc(String value) throws RemoteException;

    int EmvProcRestric() throws RemoteException;

    String EmvReadCardLog(int recordNo) throws RemoteException;

    int EmvReadEcBalance() throws RemoteException;

    byte[] EmvReadMagData(int track) throws RemoteException;

    int EmvReadRecordData() throws RemoteException;

    void EmvRiskManagement() throws RemoteException;

    int EmvSelectApp(int first, int second) throws RemoteException;

    int EmvSelectAppForLog(int first, int second, int third) throws RemoteException;

    int EmvSetAppSelFlag(int value) throws RemoteException;

    int EmvSetBatchCapture(int value) throws RemoteException;

    void EmvSetCertVerifyResult(int value) throws RemoteException;

    int EmvSetDefaultDdol(int value) throws RemoteException;

    int EmvSetDefaultDdolValue(String value) throws RemoteException;

    int EmvSetDefaultTdol(int value) throws RemoteException;

    int EmvSetDefaultTdolValue(String value) throws RemoteException;

    void EmvSetEcBalanceLimit(int value) throws RemoteException;

    void EmvSetEcPara(PosEmvTmecParam ecParam) throws RemoteException;

    void EmvSetEncryPinResult(int value) throws RemoteException;

    void EmvSetFingerResult(int value) throws RemoteException;

    int EmvSetFloorLimit(int value) throws RemoteException;

    int EmvSetForceOnline(int value) throws RemoteException;

    void EmvSetForcePrint(int value) throws RemoteException;

    int EmvSetLanguage(int value) throws RemoteException;

    int EmvSetMaxTargetPer(int value) throws RemoteException;

    int EmvSetMerchantID(String merchantId) throws RemoteException;

    void EmvSetOnlinePinBlk(byte[] pinBlock) throws RemoteException;

    void EmvSetOnlinePinResult(int value) throws RemoteException;

    void EmvSetPlainVerifyResult(int value) throws RemoteException;

    void EmvSetServerIp(String serverIp) throws RemoteException;

    void EmvSetServerPort(String serverPort) throws RemoteException;

    int EmvSetSysTime(String time) throws RemoteException;

    int EmvSetTacDefault(String value) throws RemoteException;

    int EmvSetTacDenial(String value) throws RemoteException;

    int EmvSetTacOnline(String value) throws RemoteException;

    int EmvSetTargetPer(int value) throws RemoteException;

    void EmvSetTermFunc(int value) throws RemoteException;

    void EmvSetTermInfo(PosTermInfo termInfo) throws RemoteException;

    int EmvSetTermPara(PosEmvParam termParam) throws RemoteException;

    int EmvSetTermTransType(int value) throws RemoteException;

    int EmvSetTerminalID(String terminalId) throws RemoteException;

    int EmvSetThreshold(int value) throws RemoteException;

    void EmvSetTransChannel(int value) throws RemoteException;

    int EmvTermActAnalyse() throws RemoteException;

    int EmvTransProc() throws RemoteException;

    /**
     * firstOut and secondOut are out parameters: through the Proxy their contents are replaced
     * with what the service produced, and what the caller put in them is never sent.
     */
    int EmvVerifyFinger(byte[] fingerData, int fingerLength, PosByteArray firstOut, PosByteArray secondOut) throws RemoteException;

    int QPbocDoCvm() throws RemoteException;

    int QPbocFdda() throws RemoteException;

    /**
     * The only method returning long; the Proxy and onTransact must both use the 64-bit Parcel
     * calls for it.
     */
    long QPbocGetAvailableOffSpdAmt() throws RemoteException;

    byte[] QPbocGetTerminalTransAttr() throws RemoteException;

    int QPbocIfOffToOnline() throws RemoteException;

    String QPbocReadCardLog(int recordNo) throws RemoteException;

    int QPbocReadPanByReadRecord() throws RemoteException;

    int QPbocReadRecordData() throws RemoteException;

    /**
     * transAttr is only sent, never written back, so changes the service makes to its copy do not
     * reach the caller.
     */
    void QPbocSetTerminalTransAttr(byte[] transAttr) throws RemoteException;

    int QPbocTerminalProcess() throws RemoteException;

    int QPbocTrans() throws RemoteException;

    /**
     * When called through the Proxy, the implementation receives a listener rebuilt from the
     * binder, not the caller's own object.
     */
    void registerListener(IPosEmvCoreListener listener) throws RemoteException;

    /**
     * Receives a listener rebuilt the same way as in registerListener, so matching it to an
     * earlier registration relies on how the implementation compares listeners.
     */
    void unregisterListener(IPosEmvCoreListener listener) throws RemoteException;
}
