/*
 * Drives a contactless card through the EMV kernel and shares the current transaction in
 * BaseApplication with PbocAppActivity. setPosApplication must be called first. DoPreProc must run
 * before the full flow, because readAppData checks its result and uses the amount it formatted;
 * the simple flow calls DoPreProc itself. Both flows go through readAppData, which fills the
 * current transaction and a card info object from the card's tags. The full flow stops at the
 * first failing kernel step and passes that code to transEnd, or builds the online request when
 * the kernel asks to go online.
 */
package com.tormerix.pboc;

import android.content.Intent;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputPBOCAAData;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosTermInfo;

/**
 * 非接qPBOC流程。和 PbocAppActivity 一样是单例，不是界面。comService 检测到非接卡后调用：
 * 简易流程 DoQPbocSimpleFlow() 只读卡片数据；其他交易先 DoPreProc(金额) 再 DoQPbocFlowWithoutHandler()。
 * 非接卡一次挥卡走完，不等调用方确认：卡信息 notifyResult(5)，需联机时 notifyResult(7)，
 * 其余结果写入当前交易后交给 PbocAppActivity 的 9999 步骤，以 notifyResult(8) 上报。
 */
public class QPbocActivity {
    /**
     * Created on the first getInstance call and bound to the kernel manager at that point; later
     * calls return the same object along with its leftover fields.
     */
    private static QPbocActivity instance;
    /**
     * Static, so one application reference serves the singleton; every flow method dereferences
     * it, so it must be set before any of them is called.
     */
    private static BaseApplication mApp;
    private PosEmvCoreManager mPosEmv;
    /**
     * Amount as 12 digits, written by DoPreProc and passed to the kernel again in readAppData.
     */
    private String mAmt;
    /**
     * Result of the last DoPreProc; it stays on the singleton between transactions, so a negative
     * value blocks readAppData until DoPreProc runs again.
     */
    private int preProcRet = 0;
    /** 简易流程读到的卡信息，由 comService 以 notifyResult(5) 交给调用方 */
    OutputCardInfoData mCardInfo;

    public static QPbocActivity getInstance() {
        if (instance == null) {
            LogUtil.i(QPbocActivity.class, "实例化QPbocActivity");
            instance = new QPbocActivity();
            instance.mPosEmv = PosEmvCoreManager.getDefault();
        }
        return instance;
    }

    public void setPosApplication(BaseApplication app) {
        mApp = app;
    }

    /**
     * 非接交易预处理：设置非接通道和终端参数，再按金额预处理。返回值也留给后面的读卡步骤判断。
     */
    public int DoPreProc(String amt) {
        mPosEmv.EmvSetTransChannel(2);
        // Read-modify-write: only the three fields below change, and the rest of the kernel's
        // terminal info is written back as it was read.
        PosTermInfo termInfo = mPosEmv.EmvGetTermInfo();
        // 与接触流程相同：支持电子现金时不强制联机
        if (mApp.mCurrTran.isbForceOnline() && !mApp.mCurrTran.isbSupportEc()) {
            termInfo.bForcedOnline = 1;
        } else {
            termInfo.bForcedOnline = 0;
        }
        termInfo.bTermEcSpt = (byte) (mApp.mCurrTran.isbSupportEc() ? 1 : 0);
        termInfo.bTransType = 2;
        mPosEmv.EmvSetTermInfo(termInfo);
        // "100" becomes "000000000100" and is kept in mAmt for EmvInputAmt.
        mAmt = AppUtil.transAmtFormat2(amt);
        preProcRet = mPosEmv.EmvPreProc(mAmt);
        LogUtil.i(getClass(), "EmvPreProc(" + mAmt + ") ret = " + preProcRet);
        return preProcRet;
    }

    /**
     * 简易流程：只读卡片应用数据，卡号、有效期、卡序列号、二磁道存入当前交易。0 为成功。
     */
    public int DoQPbocSimpleFlow() {
        LogUtil.i(getClass(), "DoQPbocSimpleFlow");
        DoPreProc(mApp.mCurrTran.getAmt());
        // A new card info object on each run, so fields left unset when a tag is missing carry no
        // data from an earlier card.
        int ret = readAppData(mCardInfo = new OutputCardInfoData(new Intent()));
        LogUtil.i(getClass(), "简易流程 ret = " + ret);
        return ret;
    }

    /**
     * qPBOC完整流程，在调用线程上执行：读卡 → 卡信息 → 脱机数据认证 → 处理限制 → 风险管理 → 交易处理。
     * 0 脱机批准，-31 请求联机，其他为交易终止。
     */
    public void DoQPbocFlowWithoutHandler() {
        LogUtil.i(getClass(), "DoQPbocFlowWithoutHandler");
        OutputCardInfoData cardInfo = new OutputCardInfoData(new Intent());
        // Relies on DoPreProc having run for this transaction, because readAppData returns early
        // on a negative preProcRet and passes mAmt to the kernel.
        int ret = readAppData(cardInfo);
        if (ret != 0) {
            transEnd(ret);
            return;
        }
        // Card info is sent before authentication, and the flow continues without waiting for the
        // caller.
        PbocCallbackHandler.getInstence().notifyResult(5, cardInfo.getIntent());

        ret = mPosEmv.EmvCardAuth();
        LogUtil.i(getClass(), "EmvCardAuth ret = " + ret);
        if (ret != 0) {
            transEnd(ret);
            return;
        }
        // Only negative results end the flow here; zero and positive values go on to risk
        // management.
        ret = mPosEmv.EmvProcRestric();
        if (ret < 0) {
            transEnd(ret);
            return;
        }
        mPosEmv.EmvRiskManagement();
        ret = mPosEmv.EmvTransProc();
        LogUtil.i(getClass(), "EmvTransProc ret = " + ret);
        // The online branch returns without calling transEnd, so no result is stored here for that
        // case.
        if (ret == -31) {
            requestOnline();
            return;
        }
        // Approval beeps and sets response code "00" before transEnd; a beeper failure is only
        // logged, so the approval is still recorded.
        if (ret == 0) {
            try {
                ServiceManager.getInstence().getBeeper().beep(500, 1500, 1);
            } catch (Exception e) {
                LogUtil.e(getClass(), e);
            }
            mApp.mCurrTran.setF39RetCode("00");
        }
        transEnd(ret);
    }

    /** 建应用列表、自动选第一个应用、输入金额、GPO、读记录，卡片数据填入 cardInfo 和当前交易 */
    private int readAppData(OutputCardInfoData cardInfo) {
        // A failed preprocessing result is returned as this step's result, so transEnd reports the
        // same code.
        if (preProcRet < 0) {
            return preProcRet;
        }
        int ret = mPosEmv.EmvCreateAppList(0);
        LogUtil.i(getClass(), "EmvCreateAppList ret = " + ret);
        // Negative codes abort; zero or positive values continue.
        if (ret < 0) {
            return ret;
        }
        // 非接不让持卡人选择应用
        ret = mPosEmv.EmvSelectApp(0, 0);
        if (ret != 0) {
            return ret;
        }
        // Passes the amount formatted in DoPreProc; the return value of this call is not checked.
        mPosEmv.EmvInputAmt(mAmt, "");
        ret = mPosEmv.EmvGetProcOpt();
        LogUtil.i(getClass(), "EmvGetProcOpt ret = " + ret);
        if (ret != 0) {
            return ret;
        }
        ret = mPosEmv.EmvReadRecordData();
        LogUtil.i(getClass(), "EmvReadRecordData ret = " + ret);
        if (ret < 0) {
            return ret;
        }

        byte[] buff = mPosEmv.EmvGetTlvData(0x5A);
        if (buff != null) {
            // Example: tag bytes read as "6222020200112233445F" give the PAN
            // "6222020200112233445", which goes to the transaction and, masked, to cardInfo.
            String pan = AppUtil.removeTailF(BCDHelper.bcdToString(buff, 0, buff.length));
            mApp.mCurrTran.setCardNumber(pan);
            cardInfo.setPAN(pan);
            cardInfo.setMaskedPAN(DoCardInfoHelper.formatCardNum(pan, true));
        }
        buff = mPosEmv.EmvGetTlvData(0x5F24);
        // At least two bytes are needed for the swap. Example: bytes 12 34 56 store "123456" in
        // the transaction, while cardInfo gets the first two bytes swapped, "3412".
        if (buff != null && buff.length >= 2) {
            mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(buff, 0, buff.length));
            // YYMM -> MMYY，与接触流程相同
            byte[] revbuff = new byte[]{buff[1], buff[0]};
            cardInfo.setExpiredDate(BCDHelper.bcdToString(revbuff, 0, revbuff.length));
        }
        buff = mPosEmv.EmvGetTlvData(0x5F34);
        // Without the tag, null is stored in both places and replaces any earlier sequence number.
        String cardSN = buff != null ? BCDHelper.bcdToString(buff, 0, buff.length) : null;
        mApp.mCurrTran.setCardSeqNo(cardSN);
        cardInfo.setCardSN(cardSN);
        buff = mPosEmv.EmvGetTlvData(0x57);
        if (buff != null) {
            String track2 = BCDHelper.bcdToString(buff, 0, buff.length);
            // The transaction keeps the ASCII bytes of the hex text, padding F included; cardInfo
            // gets the trimmed text as both the track and the hex string.
            mApp.mCurrTran.setTrack2(track2.getBytes());
            track2 = AppUtil.removeTailF(track2);
            cardInfo.setTrack(track2);
            cardInfo.setTrackHexString(track2);
        }
        // Missing tags don't fail this step; it returns 0 once every kernel read has passed.
        return 0;
    }

    /** 请求联机：55域、应用密文、卡序列号、卡号通过 notifyResult(7) 交给调用方 */
    private void requestOnline() {
        LogUtil.i(getClass(), "准备联机!");
        OutputPBOCAAData outAAData = new OutputPBOCAAData(new Intent());
        // Each value is added only when its tag is present, so absent ones never appear in the
        // Intent.
        byte[] buff = mPosEmv.EmvGetTlvData(0x9F26);
        if (buff != null) {
            outAAData.setTCData(BCDHelper.bcdToString(buff, 0, buff.length));
        }
        buff = mPosEmv.EmvGetTlvData(0x5F34);
        if (buff != null) {
            outAAData.setCardSeqNum(BCDHelper.bcdToString(buff, 0, buff.length));
        }
        buff = mPosEmv.EmvGetTlvData(0x5A);
        if (buff != null) {
            String pan = AppUtil.removeTailF(BCDHelper.bcdToString(buff, 0, buff.length));
            outAAData.setMaskedPAN(DoCardInfoHelper.formatCardNum(pan, true));
        }
        // setF55_BILL fills mApp.mSendField[55]; its bytes become hex text only when that call
        // returns 0, and contentLen is used rather than the array length.
        if (PbocAppActivity.getInstance().setF55_BILL() == 0) {
            outAAData.setICData(BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen));
        }
        // No transEnd follows, so no result is stored in the current transaction on this path.
        PbocCallbackHandler.getInstence().notifyResult(7, outAAData.getIntent());
    }

    /** 交易结束：结果文字和返回码存入当前交易，由 PbocAppActivity 的 9999 步骤上报 notifyResult(8) */
    private void transEnd(int ret) {
        PbocAppActivity pboc = PbocAppActivity.getInstance();
        // The text from ProcErr and the raw code are both stored before the message is sent, so
        // they are in place when the handler runs.
        mApp.mCurrTran.setIcResult(pboc.ProcErr(ret));
        mApp.mCurrTran.setIcResultRsp(ret);
        pboc.getHandler().sendEmptyMessage(9999);
    }
}
