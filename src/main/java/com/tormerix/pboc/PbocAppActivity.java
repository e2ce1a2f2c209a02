/*
 * Runs an EMV/PBOC card transaction on the PosEmvCoreManager kernel as numbered handler steps.
 * Step 1 configures the kernel and builds the candidate list, 102 and 2 select an application, 100
 * and 3 pass the amount and get processing options, 51 reads records, 5 authenticates the card, 6
 * and 11 walk the CVM list, 12 decides offline or online, 9000 completes the host reply, and 9999
 * reports the outcome. Where input is needed, a step calls PbocCallbackHandler and stops. Messages
 * 1, 2, 5 and 9000 arrive only through getHandler. Steps share this singleton's fields and
 * mApp.mCurrTran, so two transactions must not interleave.
 */
package com.tormerix.pboc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.define.ConstParam;
import com.tormerix.define.InputPBOCOnlineData;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputECBalance;
import com.tormerix.define.OutputOfflineRecord;
import com.tormerix.define.OutputPBOCAAData;
import com.tormerix.define.OutputPBOCResult;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.RWIniFile;
import com.tormerix.utils.StringUtil;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that runs the PBOC/EMV card flow. Each step is posted as a message to handler and
 * handled on the main looper, so the steps run one after another. Card results are stored in
 * mApp.mCurrTran, and PbocCallbackHandler reports progress.
 */
public class PbocAppActivity {

    private static String TAG = "PbocAppActivity";
    private static String TESTTAG = "AIDLPBOC";
    public static String TransCash;
    public static String BackCash;
    private static PbocAppActivity instance;
    private static BaseApplication mApp;
    /**
     * Public and static, so any caller shares the same kernel object. setEmvInstance can swap it,
     * and every step reads it without a null check.
     */
    public static PosEmvCoreManager mPosEmv;
    /**
     * Display names of the candidate applications, filled from index 0 with no gaps by doAppSel.
     * The first null slot marks the end of the list for getAppList and getAppList2. The 32 slots
     * bound how many names can be shown.
     */
    private String[] provinces = new String[32];
    /**
     * Cursor into pCvmType. Message 5 resets it to 0 after loading the CVM list, and each run of
     * message 6 reads one entry and advances it by one, so re-posting 6 walks the list in order.
     */
    private int NowType = 0;
    /**
     * Filled by EmvGetCvmList in message 5. Each byte is a method code that message 6 switches on
     * (0, 1, 2, 4, 30, 31, 32, or anything else to skip).
     */
    private byte[] pCvmType = new byte[32];
    byte[] Info1 = new byte[512];
    byte[] Info2 = new byte[512];
    byte[] Info3 = new byte[512];
    byte[] pmagbuf = new byte[100];
    /**
     * Zero means the next plaintext PIN prompt is the first of this verification, so message 7
     * gives it no retry text. Message 6 resets it before handling each CVM entry.
     */
    private int TryFlag = 0;
    /**
     * Result flag passed to EmvOnlineTrans. It is 0 when the host response code is in the accepted
     * set and 3 otherwise. A 3 later replaces the stored result code with -99.
     */
    private int onlineResult = 0;
    /**
     * Reset to 0 when ProcIcc starts a log read; message 3000 only logs it.
     */
    private int iLogIndex = 0;
    public static int transtypeselect;
    /**
     * Kernel terminal info, fetched once by ProcIcc and then reused for every later transaction.
     * Message 3 edits its EC flag and writes it back, so ProcIcc must have run before message 3.
     */
    PosTermInfo termInfo = null;
    /**
     * Set to 7 when message 7 prepares a plaintext PIN prompt, and to 9000 when EmvTransProc
     * returns 6.
     */
    public int pintype = 0;
    /**
     * Index into the candidate list that message 2 selects; setIUserSel never stores a negative
     * value.
     */
    private int iUseSel;
    /**
     * 1 when the transaction type is 281, which makes list creation and both selection paths use
     * the log-reading kernel calls; 0 for every other type.
     */
    private int readlog = 0;
    /**
     * Host reply set through setRespData. Both doAfterOnlineProcess and message 9000 wrap it in
     * InputPBOCOnlineData to read the response code, auth code and IC data, so it must be set
     * before either runs.
     */
    private Intent respData = null;
    /**
     * True only for the first doAppSel after ProcIcc, which lets a lone application be selected
     * without asking. A failed selection in message 2 clears it, so the retry always shows the
     * list.
     */
    private boolean firstSel = false;

    // 获得实例
    public static PbocAppActivity getInstance() {
        // The order here matters. mApp is fetched before the instance is built, because
        // constructing PbocAppActivity runs the handler field initializer, which calls
        // mApp.getMainLooper(). The kernel is obtained and EmvEnvInit runs only on the first call;
        // later calls return the same objects.
        if (mApp == null) {
            LogUtil.i(PbocAppActivity.class, "获取posapplication");
            mApp = BaseApplication.getApp();
        }
        if (instance == null) {
            LogUtil.i(PbocAppActivity.class, "实例化PbocAppActivity");
            instance = new PbocAppActivity();
        }
        if (mPosEmv == null) {
            LogUtil.i(PbocAppActivity.class, "初始化emv内核");
            mPosEmv = PosEmvCoreManager.getDefault();
            mPosEmv.EmvEnvInit();
        }
        return instance;
    }

    /**
     * A non-null emv is adopted only when no kernel is set yet; an existing kernel is kept.
     * Passing null always replaces the kernel with the default one and reinitializes its
     * environment, even if a kernel was already set.
     */
    public void setEmvInstance(PosEmvCoreManager emv) {
        if (mPosEmv == null) {
            mPosEmv = emv;
        }

        if (emv == null) {
            mPosEmv = PosEmvCoreManager.getDefault();
            mPosEmv.EmvEnvInit();
        }
    }

    public void setRespData(Intent respData) {
        this.respData = respData;
    }

    /**
     * A negative index is stored as 0, so message 2 then selects the first candidate. A value past
     * the end of the list reaches the kernel unchanged.
     */
    public void setIUserSel(int userSel) {
        if (userSel >= 0) {
            iUseSel = userSel;
        } else {
            iUseSel = 0;
        }
    }

    /**
     * First step of a card transaction, run from message 1. It writes terminal info and
     * parameters, pre-processes the amount and creates the candidate list. List codes -1, -2, -4
     * and -6 mark magnetic-stripe fallback and post 9998. Any other negative code posts 9999 with
     * ProcErr's text and the raw code. Success posts 102 for application selection.
     */
    public void ProcIcc() {
        mPosEmv.EmvSetTransChannel(1);
        // termInfo is read from the kernel only once; every later transaction edits and writes
        // back that same object.
        if (termInfo == null) {
            termInfo = mPosEmv.EmvGetTermInfo();
        }
        // Electronic cash support turns forced online off. This has to happen before bForcedOnline
        // is derived from isbForceOnline below.
        if (mApp.mCurrTran.isbSupportEc()) {
            LogUtil.i(getClass(), "设置不强制联机");
            mApp.mCurrTran.setbForceOnline(false);
        }
        // 设置强制联机
        if (mApp.mCurrTran.isbForceOnline()) {
            termInfo.bForcedOnline = 1;
        } else {
            termInfo.bForcedOnline = 0;
        }
        //是否支持电子现金
        termInfo.bTermEcSpt = 1;

        // These flags are written unchanged on every transaction. Message 3 later overrides
        // bTermEcSpt based on the selected card.
        termInfo.bSurportPSESel = 1;
        termInfo.bBypassPIN = 1;
        // bTransType stays 2 for any transaction type the switch below does not list.
        termInfo.bTransType = 2;
        termInfo.bHolderConfirm = 1;

        //设置交易类型
        switch (mApp.mCurrTran.getType()) {
            // The negative literals are the signed byte form of values above 0x7F: -110 is 0x92,
            // -111 is 0x91, -109 is 0x93 and -108 is 0x94.
            case 261:
                termInfo.bTransType = -110;
                break;
            case 283:
                termInfo.bTransType = 16;
                break;
            case 287:
            case 290:
                termInfo.bTransType = -111;
                break;
            case 288:
                termInfo.bTransType = -109;
                break;
            case 289:
                termInfo.bTransType = -108;
                break;
            default:
                break;
        }
        LogUtil.i(getClass(), "设置到EMV内核的termInfo1:" + termInfo.toString());
        // The updated terminal info is written before pre-processing and list creation run. The
        // log calls on either side show the object sent and what the kernel then holds.
        mPosEmv.EmvSetTermInfo(termInfo);
        LogUtil.i(getClass(), "终端参数1:" + mPosEmv.EmvGetTermInfo().toString());
        PosEmvParam param = mPosEmv.EmvGetTermPara();

        // The bits are ORed in, so any bits the kernel already had in these capability bytes stay
        // set.
        param.ExCapability[3] = (byte) (param.ExCapability[3] | 0x40);

        param.Capability[1] = (byte) (param.Capability[1] | 0x20);

        // The merchant name is encoded as GB2312 and copied over the start of MerchName. Bytes
        // past the name keep their earlier contents. Parameters are written back only when
        // encoding succeeds, and a null name throws into the handler's catch.
        String name = mApp.mTerm.getMerchantName();
        try {
            byte[] buff;
            buff = name.getBytes("gb2312");
            System.arraycopy(buff, 0, param.MerchName, 0, buff.length);
            mPosEmv.EmvSetTermPara(param);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.i(getClass(), " >>11mApp.mCurrTran.isCashCollection() : " + mApp.mCurrTran.isCashCollection());
        // For cash collection, the amount is replaced by ConstParam.CashCollectionReturnAmt before
        // it is formatted. Message 1 applies the same override before calling here.
        if (mApp.mCurrTran.isCashCollection()) {
            LogUtil.i(getClass(), "金额的为 ：" + ConstParam.CashCollectionReturnAmt);
            mApp.mCurrTran.setAmt(ConstParam.CashCollectionReturnAmt);
        }
        LogUtil.i(getClass(), " 111 交易金额  mApp.mCurrTran.getAmt()  : " + mApp.mCurrTran.getAmt());
        String amtAfterProc = AppUtil.transAmtFormat2(mApp.mCurrTran.getAmt());
        LogUtil.i(getClass(), "amtAfterProc : " + amtAfterProc);
        // The amount goes to the kernel in the form AppUtil.transAmtFormat2 produces. The return
        // code is only logged, so list creation runs even if pre-processing failed.
        int preProcRet = mPosEmv.EmvPreProc(amtAfterProc);
        LogUtil.i(getClass(), "preProcRet  :" + preProcRet);

        // app列表创建
        readlog = 0;
        // Type 281 switches the flow to reading the card's transaction log. readlog makes list
        // creation and selection use the log calls, and message 100 later routes to 3000 instead
        // of the purchase steps.
        if (mApp.mCurrTran.getType() == 281) {
            readlog = 1;
            iLogIndex = 0;
        }
        LogUtil.i(getClass(), "readlog = " + readlog);
        LogUtil.i(getClass(), "EmvGetAppListNum() = " + mPosEmv.EmvGetAppListNum());


        int ret = mPosEmv.EmvCreateAppList(readlog);

        LogUtil.i(getClass(), "mPosEmv.EmvCreateAppList() >>>> ret :" + ret);
        if (ret < 0) {
            // These four codes set the fallback flag and end at 9998, which reports code 65281.
            // Every other negative code ends at 9999, and IcResultRsp keeps the raw code.
            if (ret == -1 || ret == -2 ||
                    ret == -6 || ret == -4) {
                LogUtil.e(getClass(), "pls use the magcard");
                mApp.mCurrTran.setFallBack(true);
                mApp.mCurrTran.setIcResult(ProcErr(ret));
                handler.sendEmptyMessage(9998);
                return;
            } else {
                mApp.mCurrTran.setIcResult(ProcErr(ret));
                mApp.mCurrTran.setIcResultRsp(ret);
                handler.sendEmptyMessage(9999);
                return;
            }
        }
        // Set before 102 so doAppSel may auto-select when exactly one candidate exists.
        firstSel = true;
        handler.sendEmptyMessage(102);
    }

    /**
     * Run from message 102. With no candidates it reports code 771. With exactly one candidate on
     * the first pass, it selects that one and posts 100, or reports 771 on failure. Otherwise it
     * stores a name per candidate in provinces and reports the list with callback 3. Message 2
     * then selects the index stored by setIUserSel.
     */
    public void doAppSel() {
        int i;
        int appnum;
        byte[] appname = new byte[100];

        appnum = mPosEmv.EmvGetAppListNum();
        LogUtil.i(getClass(), "appnum = " + appnum);

        if (appnum == 0) {
            LogUtil.e(getClass(), "no app in Applist");
            mApp.mCurrTran.setIcResult("应用列表不存在");
            Intent data = new Intent();
            data.putExtra("state", "PBOC");
            data.putExtra("code", 771);
            PbocCallbackHandler.getInstence().notifyResult(0, data, null);
            return;
        } else if (appnum == 1 && firstSel) {
            int ret;
            // readlog chooses between the normal and the log-reading selection call, the same
            // choice message 2 makes.
            if (readlog == 0) {
                ret = mPosEmv.EmvSelectApp(0, 0);
            } else {
                ret = mPosEmv.EmvSelectAppForLog(0, 1, 0);
            }
            // A -4 result and every other non-zero result both report 771; only a zero result
            // continues to 100.
            if (ret == -4) {
                Intent data = new Intent();
                data.putExtra("state", "PBOC");
                data.putExtra("code", 771);
                PbocCallbackHandler.getInstence().notifyResult(0, data, null);
            } else if (ret != 0) {
                Intent data = new Intent();
                data.putExtra("state", "PBOC");
                data.putExtra("code", 771);
                PbocCallbackHandler.getInstence().notifyResult(0, data, null);
            } else {
                handler.sendEmptyMessage(100);
            }
            return;
        }


        // The ready list is scanned only to log candidates whose AID begins with A000000333. The
        // shown names come from EmvGetAppName below.
        PosEmvAppList[] applist = mPosEmv.EmvGetReadyAppList();
        if (applist != null) {
            LogUtil.i(getClass(), "EMV_APPLIST-------1");
            for (int m = 0; m < applist.length; m++) {
                if ("A000000333".equals(BCDHelper.bcdToString(applist[m].AID, 0, 5))) {
                    LogUtil.i(getClass(), "EMV_APPLIST(i = " + m + ")");
                }
            }
        }
        // All 32 slots are cleared first. Otherwise a shorter list would keep names left by an
        // earlier, longer one, and getAppList would count them.
        for (i = 0; i < 32; i++) {
            provinces[i] = null;
        }

        // Slots 0 to appnum-1 are filled with no gaps, so the count in getAppList equals appnum. A
        // missing name becomes a default label ending in its index. For example, index 2 gives a
        // label ending in "应用 2".
        for (i = 0; i < appnum; i++) {
            Arrays.fill(appname, (byte) 0);
            String strAppName = mPosEmv.EmvGetAppName(i);
            LogUtil.i(getClass(), "EmvGetAppName(i = " + i + ") name:" + strAppName);
            if (strAppName == null) {
                String iStar = Integer.toString(i);
                strAppName = "默认设置:应用 " + iStar;
                provinces[i] = strAppName;
            } else {
                provinces[i] = strAppName;
            }
        }

        // The names reach the caller in kernel order. The index chosen from this list is what
        // message 2 passes to the kernel.
        PbocCallbackHandler.getInstence().notifyResult(3, getAppList2());
    }


    /**
     * Counts entries from index 0 up to the first null and copies that prefix. For provinces
     * holding A, B, null, C, it returns {A, B}; anything after the first null is ignored.
     */
    public String[] getAppList() {
        int count = 0;
        int i;
        for (i = 0; i < provinces.length; i++) {
            if (provinces[i] != null) {
                count = count + 1;
            } else {
                break;
            }
        }
        String[] appList;
        appList = new String[count];
        for (i = 0; i < count; i++) {
            appList[i] = provinces[i];
        }
        return appList;
    }

    /**
     * Same prefix rule as getAppList, but returns a List; this is the form doAppSel sends with
     * callback 3.
     */
    public List<String> getAppList2() {
        LogUtil.i(getClass(), "准备传递Applist---21");

        List<String> appList = new ArrayList<>();

        int count = 0;
        int i;
        for (i = 0; i < provinces.length; i++) {
            if (provinces[i] != null) {
                count = count + 1;
            } else {
                break;
            }
        }
        LogUtil.i(getClass(), "准备传递Applist---22  i = " + i);
        for (i = 0; i < count; i++) {
            LogUtil.i(getClass(), "provinces[i] = " + provinces[i]);
            appList.add(provinces[i]);
        }

        LogUtil.i(getClass(), "准备传递Applist---23");
        return appList;
    }

    /**
     * Used by message 3000. Reads card log records 1 to 10 and stops at the first null, so the
     * list holds 0 to 10 entries. The list is stored on mCurrTran, after being cleared to null at
     * the start, and also returned.
     */
    private List<String> getLastTenDetailInquiryInfo() {
        int i;
        List<String> tranLogList = new ArrayList<>();

        LogUtil.i(getClass(), "getLastTenDetailInquiryInfo() >>>>>");

        mApp.mCurrTran.setDetailInquiryInfo(null);
        // keeps the previous record when reading one fails
        String tmpBuf = null;
        // Worked case: if reading record 3 throws, tmpBuf still holds record 2, so record 2 is
        // added twice. If record 1 throws, tmpBuf is still null and the loop ends with an empty
        // list.
        for (i = 1; i < 11; i++) {
            try {
                tmpBuf = mPosEmv.EmvReadCardLog(i);
            } catch (Exception e) {
                LogUtil.i(getClass(), "读取日志出现异常 = " + e.getMessage());
            }
            System.out.println("%%%5pboc读取数据:" + tmpBuf);
            if (tmpBuf == null) {
                LogUtil.i(getClass(), "log is null ....");
                break;
            }
            tranLogList.add(tmpBuf);
        }
        mApp.mCurrTran.setDetailInquiryInfo(tranLogList);

        LogUtil.i(getClass(), "end getLastTenDetailInquiryInfo()");

        return tranLogList;
    }

    /**
     * pboc卡端错误码,需要做特殊处理的, 应在这里解释
     **/
    public String ProcErr(int iRet) {
        // Any code not listed keeps the default termination text. Both retResults and message 9999
        // treat the text returned for 0 and 5 as approval, so changing that string changes which
        // outcomes are reported as approved.
        LogUtil.e(getClass(), "in ProcErr,ret=" + iRet);
        String strCardtxt = "交易终止";

        switch (iRet) {
            case 0:
            case 5:
                strCardtxt = "批准";
                break;
            case -29:
            case -9:
            case -4:
                LogUtil.i(getClass(), " %%%% 发生错误，交易终止");
                strCardtxt = "发生错误,交易终止";
                break;
            case -1: // 读卡错误
                strCardtxt = "读卡错误,请使用磁条卡进行操作";
                break;
            case -10: // 交易不被接受
                strCardtxt = "交易不被接受,";
                break;
            case -5: // 应用锁定
                strCardtxt = "应用被锁定";
                break;
            case -70004: // 该卡被列入黑名单
                strCardtxt = "该卡被列入黑名单";
                break;
            case -20:
                strCardtxt = "记录文件不存在";
                break;
            case -19:
                strCardtxt = "无交易日志";
                break;
            case -11:
                strCardtxt = "交易拒绝";
                break;
            case -3:
                strCardtxt = "IC 卡已被锁,交易终止";
                break;
            case -2: // 卡片命令执行错误
                strCardtxt = "IC 卡命令错误,交易终止";
                break;
            case -70022:
                strCardtxt = "余额不足，交易失败";
                break;
            case -6: // 找不到应用
                strCardtxt = "没有找到应用,请使用磁条卡进行操作";
                break;
            case -7: // 交易被取消,交易终止
                strCardtxt = "交易被取消,交易终止";
                break;
            case -8: // 超时,交易终止
                strCardtxt = "超时,交易终止";
                break;
            default:
                break;
        }
        return strCardtxt;
    }

    /**
     * Completes an online transaction on the card, reading the host reply from respData; data only
     * becomes the output in retResults. It maps the response code, passes the reply to
     * EmvOnlineTrans, replaces the TVR in the stored script-result and reversal records, and saves
     * the script result. It then handles the transfer and decline cases before storing ProcErr's
     * text and calling retResults. Message 9000 runs the same steps but ends at 9999.
     */
    public void doAfterOnlineProcess(Intent data) {
        InputPBOCOnlineData echarge = new InputPBOCOnlineData(respData);
        LogUtil.i(getClass(), "mApp.mCurrTran.getF39RetCode(): "
                + mApp.mCurrTran.getF39RetCode());
        String rspCode = echarge.getResponseCode();

        LogUtil.e(getClass(), "RspCode = " + rspCode);

        // Response code mapping: 01 is kept as is; 00, 10, 11, A2, A4, A5 and A6 are all sent to
        // the card as 00. All of these give onlineResult 0. Any other code, null included, gives
        // 3. For example, 05 reaches the kernel unchanged with result 3.
        if ("01".equals(rspCode)) {
            byte[] buff = mPosEmv.EmvGetTlvData(0x5A);
            String cardNumber = new String(buff, 0, buff.length);
            rspCode = "01";
            onlineResult = 0;
        } else if ("00".equals(rspCode) || "10".equals(rspCode) || "11".equals(rspCode)) {
            onlineResult = 0;
            rspCode = "00";
        } else if ("A2".equals(rspCode) || "A4".equals(rspCode) || "A5".equals(rspCode) || "A6".equals(rspCode)) {
            onlineResult = 0;
            rspCode = "00";
        } else {
            onlineResult = 3;
        }

        // The auth code goes to the kernel as the raw bytes of its string. Only the IC data is
        // packed from hex text.
        byte[] authCode = echarge.getAuthCode() != null ? echarge.getAuthCode().getBytes() : null;
        // The IC data hex string is packed into BCD before it reaches the kernel, as in message
        // 9000.
        byte[] script = echarge.getICData() != null
                ? BCDHelper.stringToBcd(echarge.getICData(), echarge.getICData().length()) : null;
        // A transfer with no IC data from the host is rejected before EmvOnlineTrans is called, so
        // the card never sees this reply.
        if (script == null && mApp.mCurrTran.isbTransfer()) {
            mApp.mCurrTran.setIcResult("交易拒绝");
            mApp.mCurrTran.setIcResultRsp(-1);
            retResults(data);
            return;
        }

        int authCodeLen;
        if (authCode != null) {
            LogUtil.e(getClass(), "ARPC:" + BCDHelper.bcdToString(authCode, 0, authCode.length));
            authCodeLen = authCode.length;
        } else {
            authCodeLen = 0;
        }
        int scriptLen;
        if (script != null) {
            LogUtil.e(getClass(), "Script:" + BCDHelper.bcdToString(script, 0, script.length));
            scriptLen = script.length;
        } else {
            scriptLen = 0;
        }
        byte[] rspCodeBytes = rspCode != null ? rspCode.getBytes() : null;
        // Arguments in order: result flag, response code bytes, an empty buffer with length 0,
        // auth code with its length, and script with its length. Each length is 0 when its data is
        // null.
        int ret = mPosEmv.EmvOnlineTrans(onlineResult, rspCodeBytes, "".getBytes(), 0, authCode, authCodeLen, script, scriptLen);
        LogUtil.i(getClass(), " mPosEmv.EmvOnlineTrans() >>>>> ret :" + ret);

        String strPrintBuf = mApp.mCurrTran.getPrintbufExt();
        // The TVR is read after EmvOnlineTrans, so both stored records get the TVR as it stands
        // once the host reply has been processed.
        byte[] tvrstr = mPosEmv.EmvGetTlvData(0x95);
        HashMap<String, String> map = RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
        LogUtil.i(getClass(), ">>>>>script data >>>>" + map);
        if (map != null) {
            //修改交易验证结果
            LogUtil.i(getClass(), ">>>>>script data f55>>>>");
            String field55 = map.get("field55");
            if (field55 != null) {
                // Worked case: for stored text 9F360200129505800000000082027C00, the first 9505 is
                // at index 10. Cutting 14 characters there leaves 9F3602001282027C00. Then 9505
                // and the first 10 hex digits of the current TVR are appended. The first 9505
                // anywhere in the text is taken as the TVR entry.
                int index = field55.indexOf("9505");
                if (index >= 0) {
                    // drop the stored TVR (tag, length and five value bytes) and append the current one
                    field55 = field55.substring(0, index) + field55.substring(index + 14);
                    field55 += "9505";
                    field55 += BCDHelper.bcdToString(tvrstr, 0, tvrstr.length).substring(0, 10);

                    RWIniFile.updateOfflineRecord(0, "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat", "field55", field55);
                }
            }
        }
        if (map != null) {
            map.clear();
        }
        // The reversal record gets the same TVR replacement, so a later reversal carries the TVR
        // read above.
        HashMap<String, String> reverseRecord = RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");
        if (reverseRecord != null) {
            String revBack = reverseRecord.get("field55");
            if (revBack != null) {
                int index = revBack.indexOf("9505");
                if (index >= 0) {
                    revBack = revBack.substring(0, index) + revBack.substring(index + 14);
                    revBack += "9505";
                    revBack += BCDHelper.bcdToString(tvrstr, 0, tvrstr.length).substring(0, 10);

                    RWIniFile.updateOfflineRecord(0, "/data/data/com.android.cuppos_aidl/reverse.dat", "field55", revBack);
                }
            }
        }

        // Only for a transfer is the EC balance read after the host reply, stored on mCurrTran and
        // appended to the receipt text. Other types keep the print buffer as it was.
        if (mApp.mCurrTran.isbTransfer()) {   // ******* 充值时才执行  ************
            int balance = mPosEmv.EmvReadEcBalance();
            mApp.mCurrTran.setBalance(balance + "");

            //查询后卡余额
            strPrintBuf += "充值后卡片余额:" + AppUtil.transAmtFormat(mApp.mCurrTran.getBalance()) + "\r\n";
        }
        mApp.mCurrTran.setPrintbufExt(strPrintBuf);

        byte[] scriptResult = mPosEmv.EmvGetScriptResult();
        if (scriptResult != null) {
            LogUtil.e(getClass(), "scriptresult: " + BCDHelper.bcdToString(scriptResult, 0, scriptResult.length));
        } else {
            LogUtil.e(getClass(), "criptresult  is null... ");
        }

        // The script result is wrapped as a DF31 TLV in a 256-byte buffer. TLVAppend returns the
        // offset after the written entry, so len is the TLV's full length when its hex text is
        // stored.
        byte[] scriptTlv = new byte[256];
        int len = 0;
        if (scriptResult != null) {
            len = AppUtil.TLVAppend((short) 0xDF31,
                    scriptResult, 0, scriptTlv, 0, scriptResult.length);
        }
        // The script result TLV always goes to the IC script result file; it goes to the reversal
        // file only for a revoke transaction.
        if (scriptResult != null) {
            RWIniFile.AddItemToICScriptResultFile("scriptresult", BCDHelper.bcdToString(scriptTlv, 0, len));
            if (mApp.mCurrTran.isRevoke()) {
                RWIniFile.AddItemToReverseFile("scriptresult", BCDHelper.bcdToString(scriptTlv, 0, len));
            }
        }
        // In EMV, 0x20 and 0x10 in the fifth TVR byte mean issuer script processing failed before
        // or after the final GENERATE AC. A transfer with either bit set ends as failed, sets
        // reverse flag 106 for type 290, and saves the ATC for a revoke.
        if (mApp.mCurrTran.isbTransfer()) {   // ******* 充值时才执行  ************
            byte[] tvr = mPosEmv.EmvGetTlvData(0x95);
            if (tvr != null) {
                if (((tvr[4] & 0x20) == 32) || ((tvr[4] & 0x10) == 16)) {

                    String VoucherStr = new String(mApp.mRecvField[11].content);
                    LogUtil.i(getClass(), "Voucher: " + VoucherStr);
                    if (mApp.mCurrTran.getType() == 290) {
                        mApp.mTran.setReverseFlag("106");
                    }

                    byte[] ATC = mPosEmv.EmvGetTlvData(0x9F36);
                    if (mApp.mCurrTran.isRevoke()) {
                        RWIniFile.AddItemToReverseFile("atc", "9F3602" + BCDHelper.bcdToString(ATC, 0, ATC.length));
                    }

                    mApp.mCurrTran.setIcResult("交易失败");
                    mApp.mCurrTran.setIcResultRsp(-1);

                    retResults(data);
                    return;
                }
            }
        }
        LogUtil.i(getClass(), "  ret :" + ret);
        // Code 0 means the card accepted the reply. The 0x40 bit of the fifth TVR byte, which EMV
        // uses for failed issuer authentication, chooses SaveARPCFailSucBusi over SaveARPCSucBusi.
        if (ret == 0) {
            String VoucherStr = null;
            if (mApp.mRecvField[11].content != null) {
                VoucherStr = new String(mApp.mRecvField[11].content);
            }

            byte[] TCData = mPosEmv.EmvGetTlvData(0x9F26);
            String tcCidTlv = "";
            if (TCData != null) {
                tcCidTlv = "9F2608" + BCDHelper.bcdToString(TCData, 0, TCData.length);
            }

            byte[] CID = mPosEmv.EmvGetTlvData(0x9F27);
            tcCidTlv += "9F2701" + BCDHelper.bcdToString(CID, 0, CID.length);

            byte[] checkTVR = mPosEmv.EmvGetTlvData(0x95);
            if (checkTVR != null) {
                if (((checkTVR[4] & 0x40) == 0x40)) {
                    SaveARPCFailSucBusi(VoucherStr);
                    tcCidTlv = "";
                    if (authCode != null)
                        tcCidTlv = "9F2608" + BCDHelper.bcdToString(authCode, 0, 8);
                    tcCidTlv += "9F270140";

                } else {
                    SaveARPCSucBusi(VoucherStr);
                }
            }

        } else if (ret == -11) {
            String VoucherStr = mApp.mSendField[11].content != null ? new String(mApp.mSendField[11].content) : null;
            // Code -11 with onlineResult 0 means the host accepted but the kernel declined. A
            // revoke gets the ATC saved and, when not an EC business, reverse flag 106. A missing
            // auth code or a set 0x40 bit in the fifth TVR byte ends with the contact-the-issuer
            // text and code -1.
            if (onlineResult == 0) {
                if (mApp.mCurrTran.isRevoke()) {
                    byte[] ATC = mPosEmv.EmvGetTlvData(0x9F36);
                    if (ATC != null) {
                        RWIniFile.AddItemToReverseFile("atc", "9F3602" + BCDHelper.bcdToString(ATC, 0, ATC.length));
                    }
                }

                LogUtil.e(getClass(), "mApp.mCurrTran.getType():" + mApp.mCurrTran.getType());
                LogUtil.e(getClass(), "mApp.mCurrTran.isRevoke():" + mApp.mCurrTran.isRevoke());
                LogUtil.e(getClass(), "mApp.mCurrTran.isbEcBusiness():" + mApp.mCurrTran.isbEcBusiness());
                LogUtil.e(getClass(), "mApp.mCurrTran.isbTransfer():" + mApp.mCurrTran.isbTransfer());
                if (mApp.mCurrTran.isRevoke() && !mApp.mCurrTran.isbEcBusiness()) {
                    mApp.mTran.setReverseFlag("106");
                }

                if (authCode == null) {
                    mApp.mCurrTran.setIcResult("交易失败,请联系发卡行");
                    mApp.mCurrTran.setIcResultRsp(-1);

                    retResults(data);
                    return;
                }
                byte[] tvr = mPosEmv.EmvGetTlvData(0x95);
                if (tvr != null) {
                    if (((tvr[4] & 0x40) == 0x40)) {
                        mApp.mCurrTran.setIcResult("交易失败,请联系发卡行");
                        mApp.mCurrTran.setIcResultRsp(-1);

                        retResults(data);
                        return;
                    }
                }
            }
        }

        // Otherwise the text comes from ProcErr. A host refusal stores -99 instead of the kernel
        // code, which keeps a host decline apart from a card error in IcResultRsp.
        mApp.mCurrTran.setIcResult(ProcErr(ret));

        if (onlineResult == 3) {
            mApp.mCurrTran.setIcResultRsp(-99);
        } else {
            mApp.mCurrTran.setIcResultRsp(ret);
        }

        retResults(data);
    }


    /**
     * Copies the first 5 TVR bytes and the first 2 TSI bytes onto mCurrTran as hex. Only when the
     * result text is ProcErr's approval text does it wrap data in OutputPBOCResult and set result
     * 0, the first 8 cryptogram bytes, any stored issuer script, and reversal data. Any other
     * result leaves data untouched.
     */
    public void retResults(Intent data) {
        byte[] tvr, tsi;
        tvr = mPosEmv.EmvGetTlvData(0x95);
        String strTVR = BCDHelper.bcdToString(tvr, 0, 5);
        tsi = mPosEmv.EmvGetTlvData(0x9B);
        String strTSI = BCDHelper.bcdToString(tsi, 0, 2);
        mApp.mCurrTran.setTvr(strTVR);
        mApp.mCurrTran.setTsi(strTSI);

        LogUtil.i(getClass(), "  ### LARK ###   mApp.mCurrTran.getIcResult() :" + mApp.mCurrTran.getIcResult());

        if (mApp.mCurrTran.getIcResult().equals("批准")) {
            OutputPBOCResult result = new OutputPBOCResult(data);

            result.setResult(0);

            byte[] tcBuf = mPosEmv.EmvGetTlvData(0x9F26);
            result.setTCData(BCDHelper.bcdToString(tcBuf, 0, 8));

            if (mApp.mCurrTran.getIssuerScript() != null) {
                result.setScriptData(BCDHelper.bcdToString(mApp.mCurrTran.getIssuerScript(), 0, mApp.mCurrTran.getIssuerScript().length));
            }

            RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");

            // The reversal TLVs from setReverseF55 are turned into ASCII text at two characters
            // per byte, hence the buffer of twice the length.
            byte[] temp55 = setReverseF55();

            byte[] afterTransfeerdBuff = new byte[temp55.length * 2];
            BCDASCII.fromBCDToASCII(temp55, 0, afterTransfeerdBuff, 0, afterTransfeerdBuff.length, true);

            result.setReversalData(new String(afterTransfeerdBuff, 0, afterTransfeerdBuff.length));
        }
    }


    /**
     * The handler is private, so this is the only way for other code to post the steps this class
     * never posts itself: 1 to start, 2 to select the chosen application, 5 to continue after the
     * card-data callback, and 9000 once setRespData holds the host reply.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Every step runs on the application's main looper, so steps never overlap, and a slow kernel
     * call holds that thread. Any exception from a step, such as a failed number parse or missing
     * tag data, is caught at the bottom and reported as state PBOC with code 65297.
     */
    private Handler handler = new Handler(mApp.getMainLooper()) {
        // Shared by several branches for callback intents; each branch assigns a new Intent before
        // filling it.
        private Intent intent;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(getClass(), "msg.what = " + msg.what);
            try {
                // Message 1 starts a transaction. The cash-collection override runs here and again
                // inside ProcIcc. bHasUseCard is set after ProcIcc returns, even when ProcIcc
                // ended in fallback or error.
                if (msg.what == 1) {
                    LogUtil.e(getClass(), "Begin Icc");

                    LogUtil.i(getClass(), " >>22mApp.mCurrTran.isCashCollection() : " + mApp.mCurrTran.isCashCollection());
                    if (mApp.mCurrTran.isCashCollection()) {
                        LogUtil.i(getClass(), "金额的为：" + ConstParam.CashCollectionReturnAmt);
                        mApp.mCurrTran.setAmt(ConstParam.CashCollectionReturnAmt);
                    }

                    LogUtil.i(getClass(), " >>22mApp.mCurrTran.setAmt: "+ mApp.mCurrTran.getAmt());

                    ProcIcc();
                    mApp.mCurrTran.setbHasUseCard(true);
                } else if (msg.what == 102) {
                    doAppSel();
                } else if (msg.what == 2) {
                    LogUtil.i(getClass(), "选择的应用为 = " + iUseSel);
                    int selectRet = 0;

                    try {

                        if (readlog == 0) {
                            selectRet = mPosEmv.EmvSelectApp(iUseSel, 0);
                        } else {
                            selectRet = mPosEmv.EmvSelectAppForLog(iUseSel, 1, 0);
                        }
                    } catch (Exception e) {
                        mApp.mCurrTran.setIcResult("IC卡交互异常");
                        mApp.mCurrTran.setIcResultRsp(-5);
                        handler.sendEmptyMessage(9999);
                        return;
                    }


                    if (selectRet != 0) {

                        firstSel = false;
                        handler.sendEmptyMessage(102);
                        return;
                    }
                    handler.sendEmptyMessage(100);
                } else if (msg.what == 100) {
                    LogUtil.e(getClass(), "mApp.mCurrTran.isbNeedAmt(): " + mApp.mCurrTran.isbNeedAmt());
                    if (mApp.mCurrTran.getType() == 281) {
                        handler.sendEmptyMessage(3000);
                    } else {
                        if (mApp.mCurrTran.getAmt() != null && Integer.parseInt(mApp.mCurrTran.getAmt()) > 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            PbocCallbackHandler.getInstence().notifyResult(9);
                        }
                    }
                } else if (msg.what == 3) {

                    // The EC flag is derived again per card. It is on when the transaction
                    // supports EC, or when the selected AID (tag 4F) starts with A000000333010106.
                    // When EC support is on, aid stays empty, so the refusal and card-brand checks
                    // below see an empty string and do nothing.
                    termInfo.bTermEcSpt = 0;
                    String aid = "";
                    if (mApp.mCurrTran.isbSupportEc()) {
                        LogUtil.i(getClass(),"设置支持电子现金为1");
                        termInfo.bTermEcSpt = 1;
                    }else{
                        byte[] aiddata = mPosEmv.EmvGetTlvData(0x4f);
                        if (aiddata != null) {
                            aid = BCDHelper.bcdToString(aiddata, 0, aiddata.length);
                            if (aid.startsWith("A000000333010106")) {
                                LogUtil.e(getClass(), "Only Ec Business");
                                termInfo.bTermEcSpt = 1;
                            }
                        }
                    }

                    LogUtil.i(getClass(), "设置到EMV内核的termInfo2:" + termInfo.toString());
                    mPosEmv.EmvSetTermInfo(termInfo);
                    LogUtil.i(getClass(), "终端参数2:" + mPosEmv.EmvGetTermInfo().toString());

                    // That AID is refused unless the type is 258, 278 or 279, or the transaction
                    // is a transfer.
                    if ("A000000333010106".equals(aid) &&
                            (mApp.mCurrTran.getType() != 258) &&
                            (mApp.mCurrTran.getType() != 279) &&
                            (mApp.mCurrTran.getType() != 278) &&
                            !mApp.mCurrTran.isbTransfer()) {
                        mApp.mCurrTran.setIcResult("不支持该应用");
                        mApp.mCurrTran.setIcResultRsp(-5);
                        handler.sendEmptyMessage(9999);
                        return;
                    }

                    // The brand code comes from the AID prefix. The five prefixes are the same
                    // length and all differ, so at most one code is set, and an unknown prefix
                    // leaves the credit code as it was.
                    if (aid.startsWith("A000000003")) {
                        mApp.mCurrTran.setCreditCode("VIS");
                    }
                    if (aid.startsWith("A000000004")) {
                        mApp.mCurrTran.setCreditCode("MCC");
                    }
                    if (aid.startsWith("A000000005")) {
                        mApp.mCurrTran.setCreditCode("MAE");
                    }
                    if (aid.startsWith("A000000065")) {
                        mApp.mCurrTran.setCreditCode("JCB");
                    }
                    if (aid.startsWith("A000000333")) {
                        mApp.mCurrTran.setCreditCode("CUP");
                    }

                    LogUtil.i(getClass(), "设置到EMV内核的金额为:" + AppUtil.transAmtFormat2(mApp.mCurrTran.getAmt()));
                    // The amount is passed to the kernel and then cleared on mCurrTran, so any
                    // later getAmt in this transaction returns null.
                    mPosEmv.EmvInputAmt(AppUtil.transAmtFormat2(mApp.mCurrTran.getAmt()), "");
                    mApp.mCurrTran.setAmt(null);
                    LogUtil.i(getClass(), "终端参数3:" + mPosEmv.EmvGetTermInfo().toString());
                    // Any non-zero result from getting processing options, -5 included, stores
                    // ProcErr's text and the code and ends at 9999.
                    int ret = mPosEmv.EmvGetProcOpt();
                    LogUtil.i(getClass(), "EmvGetProcOpt() >>>>   ret : " + ret);

                    if (ret != 0) {
                        if (ret == -5) {

                            mApp.mCurrTran.setIcResult(ProcErr(ret));
                            mApp.mCurrTran.setIcResultRsp(ret);
                            handler.sendEmptyMessage(9999);
                            return;
                        }

                        mApp.mCurrTran.setIcResult(ProcErr(ret));
                        mApp.mCurrTran.setIcResultRsp(ret);
                        handler.sendEmptyMessage(9999);
                        return;
                    }

                    // Type 280 only reads the EC balance in message 2000; record reading is
                    // skipped.
                    if (mApp.mCurrTran.getType() == 280) {
                        handler.sendEmptyMessage(2000);
                        return;
                    }

                    LogUtil.i(getClass(), "终端参数4:" + mPosEmv.EmvGetTermInfo().toString());
                    handler.sendEmptyMessage(51);
                } else if (msg.what == 51) {
                    LogUtil.e(getClass(), "goto PbocIccReadAppData ");
                    int ret = mPosEmv.EmvReadRecordData();
                    LogUtil.i(getClass(), " mPosEmv.EmvReadRecordData()  >>>> ret : " + ret);
                    if (ret < 0) {
                        LogUtil.e(getClass(), "readRecordAppData error:" + ret);
                        mApp.mCurrTran.setIcResult(ProcErr(ret));
                        mApp.mCurrTran.setIcResultRsp(ret);
                        Toast.makeText(mApp.getApplicationContext(), mApp.mCurrTran.getIcResult(), Toast.LENGTH_SHORT);
                        handler.sendEmptyMessage(9999);
                        return;
                    }

                    OutputCardInfoData cardInfo = new OutputCardInfoData(new Intent());
                    byte[] buff = mPosEmv.EmvGetTlvData(0x5A);
                    // Trailing F padding is removed from the PAN hex. The same unmasked value is
                    // stored on mCurrTran and set as PAN, and formatCardNum supplies the masked
                    // form.
                    String maskedpan = AppUtil.removeTailF(BCDHelper.bcdToString(buff, 0, buff.length));
                    mApp.mCurrTran.setCardNumber(maskedpan);
                    cardInfo.setPAN(maskedpan);
                    cardInfo.setMaskedPAN(DoCardInfoHelper.formatCardNum(maskedpan, true));

                    // If 9F74 is present, the card is EC business and type 258 becomes 279. If it
                    // is absent, 279 goes back to 258. For these two types, the type then always
                    // matches the EC flag.
                    buff = mPosEmv.EmvGetTlvData(0x9F74);
                    if (buff != null) {
                        LogUtil.i(getClass(),"有电子现金发卡行授权码");
                        mApp.mCurrTran.setbEcBusiness(true);

                        //同时修改交易类型为电子现金
                        if (mApp.mCurrTran.getType() == 258) {
                            mApp.mCurrTran.setType(279);
                        }
                    } else {
                        LogUtil.i(getClass(),"没有电子现金发卡行授权码");
                        mApp.mCurrTran.setbEcBusiness(false);
                        if (mApp.mCurrTran.getType() == 279) {
                            mApp.mCurrTran.setType(258);
                        }
                    }

                    if (mApp.mCurrTran.isbEcBusiness()) {
                        // For EC, the exception file flag is set on the info returned by
                        // EmvGetTermInfo, not on the cached termInfo, and written back before
                        // EmvCheckException runs. A non-zero check result ends at 9999.
                        PosTermInfo info = mPosEmv.EmvGetTermInfo();
                        info.bExceptionFile = 1;
                        LogUtil.i(getClass(), "设置到EMV内核的termInfo3:" + info.toString());
                        mPosEmv.EmvSetTermInfo(info);
                        // 检测应用异常文件
                        ret = mPosEmv.EmvCheckException();
                        if (ret != 0) {
                            LogUtil.e(getClass(), "readRecordAppData error:" + ret);
                            mApp.mCurrTran.setIcResult(ProcErr(ret));
                            mApp.mCurrTran.setIcResultRsp(ret);
                            handler.sendEmptyMessage(9999);
                            return;
                        }
                    }

                    // mCurrTran gets every expiry byte as hex. The card info gets only the first
                    // two bytes, swapped: bytes 0x12 0x34 give 3412. Fewer than two bytes gives a
                    // null expiry.
                    buff = mPosEmv.EmvGetTlvData(0x5F24);
                    LogUtil.e(getClass(), " " + BCDHelper.bcdToString(buff, 0, buff.length));

                    mApp.mCurrTran.setCardExpDate(BCDHelper.bcdToString(buff, 0, buff.length));

                    if (buff != null) {
                        if (buff.length >= 2) {
                            byte[] revbuff = new byte[]{buff[1], buff[0]};
                            cardInfo.setExpiredDate(BCDHelper.bcdToString(revbuff, 0, revbuff.length));
                        } else
                            cardInfo.setExpiredDate(null);
                    } else
                        cardInfo.setExpiredDate(null);

                    buff = mPosEmv.EmvGetTlvData(0x5F34);
                    if (buff != null) {
                        LogUtil.e(getClass(), "  " + BCDHelper.bcdToString(buff, 0, buff.length));
                        mApp.mCurrTran.setCardSeqNo(BCDHelper.bcdToString(buff, 0, buff.length));
                        cardInfo.setCardSN(BCDHelper.bcdToString(buff, 0, buff.length)); // 卡片序列号
                    } else {
                        mApp.mCurrTran.setCardSeqNo(null);
                        cardInfo.setCardSN(null); // 卡片序列号
                    }

                    // mCurrTran keeps the track 2 hex with its F padding. The card info gets it
                    // with every trailing F removed, so 1234D5678F becomes 1234D5678.
                    buff = mPosEmv.EmvGetTlvData(0x57);
                    String StrTrack2 = BCDHelper.bcdToString(buff, 0, buff.length);
                    mApp.mCurrTran.setTrack2(StrTrack2.getBytes());

                    int nLen = StrTrack2.length();
                    while (nLen > 0 && StrTrack2.charAt(nLen - 1) == 'F') {
                        nLen--;
                    }

                    StrTrack2 = StrTrack2.substring(0, nLen);

                    LogUtil.e(getClass(), "磁道数据长度为:" + StrTrack2.length());
                    cardInfo.setTrack(StrTrack2);
                    cardInfo.setTrackHexString(StrTrack2);

                    PbocCallbackHandler.getInstence().notifyResult(5, cardInfo.getIntent());

                } else if (msg.what == 5) {
                    // Message 5 runs offline data authentication and then processing restrictions.
                    // Card authentication fails on any non-zero code, restrictions only on a
                    // negative one. The CVM list is then loaded into pCvmType with NowType reset
                    // to 0, and 6 starts verification.
                    LogUtil.e(getClass(), "goto PbocIccCardAuth ");

                    int ret = 0;
                    ret = mPosEmv.EmvCardAuth();
                    LogUtil.i(getClass(), " mPosEmv.EmvCardAuth()  >>>> ret : " + ret);
                    if (ret != 0) {
                        if (ret == -11) {
                            LogUtil.e(getClass(), "交易拒绝:" + ProcErr(ret));
                        }
                        mApp.mCurrTran.setIcResult(ProcErr(ret));
                        mApp.mCurrTran.setIcResultRsp(ret);
                        handler.sendEmptyMessage(9999);
                        return;
                    }

                    ret = mPosEmv.EmvProcRestric();
                    if (ret < 0) {
                        if (ret == -11) {
                            LogUtil.e(getClass(), "交易拒绝:" + ProcErr(ret));
                        }
                        mApp.mCurrTran.setIcResult(ProcErr(ret));
                        mApp.mCurrTran.setIcResultRsp(ret);
                        handler.sendEmptyMessage(9999);
                        return;
                    }

                    NowType = 0;
                    mPosEmv.EmvGetCvmList(pCvmType);
                    handler.sendEmptyMessage(6);
                } else if (msg.what == 6) {
                    LogUtil.e(getClass(), "bigin to PbocHolderVerifyInitial");
                    LogUtil.e(getClass(), "NowType:" + NowType);
                    LogUtil.e(getClass(), "pCvmType[NowType]:" + pCvmType[NowType]);

                    // Type 288 skips cardholder verification and posts 8 instead.
                    if (mApp.mCurrTran.getType() == 288) {
                        handler.sendEmptyMessage(8);
                        return;
                    }

                    // One CVM entry is read and NowType moves past it, so each re-post of 6
                    // handles the next entry. TryFlag is reset so the first PIN prompt for this
                    // entry carries no retry text.
                    TryFlag = 0;
                    switch (pCvmType[NowType++]) {
                        // Code 0 posts nothing, and code 4 below only logs, so in those cases the
                        // flow stops until another message arrives.
                        case 0:
                            break;
                        // Plaintext PIN. Types 287 and 290, and type 289 when the read count is 1,
                        // record success without asking and go to 11. Every other type asks for
                        // the PIN through callback 6 with false and 3.
                        case 1: // 明文PIN验证
                            if (mApp.mCurrTran.getType() == 287) {
                                mPosEmv.EmvSetPlainVerifyResult(0);
                                handler.sendEmptyMessage(11);
                            } else if (mApp.mCurrTran.getType() == 290) {
                                mPosEmv.EmvSetPlainVerifyResult(0);
                                handler.sendEmptyMessage(11);
                            } else if (mApp.mCurrTran.getType() == 289 && mApp.mCurrTran.getReadcount() == 1) {
                                mPosEmv.EmvSetPlainVerifyResult(0);
                                handler.sendEmptyMessage(11);
                            } else {
                                LogUtil.e(getClass(), "need plainverify!");
                                PbocCallbackHandler.getInstence().notifyResult(6,
                                        false, 3);
                            }
                            break;
                        // Online PIN follows the same type rules but records the online PIN
                        // result, and asks through callback 6 with true.
                        case 2: // 联机密文PIN验证
                            if (mApp.mCurrTran.getType() == 287) {
                                mPosEmv.EmvSetOnlinePinResult(0);
                                handler.sendEmptyMessage(11);
                            } else if (mApp.mCurrTran.getType() == 290) {
                                mPosEmv.EmvSetOnlinePinResult(0);
                                handler.sendEmptyMessage(11);
                            } else if (mApp.mCurrTran.getType() == 289 && mApp.mCurrTran.getReadcount() == 1) {
                                mPosEmv.EmvSetOnlinePinResult(0);
                                handler.sendEmptyMessage(11);
                            } else {
                                LogUtil.e(getClass(), "need online pin verify!");
                                PbocCallbackHandler.getInstence().notifyResult(6,
                                        true, 3);
                            }
                            break;
                        case 4: // 需要脱机密文PIN
                            LogUtil.e(getClass(), "需要脱机密文PIN!");
                            break;
                        // Codes 30 and 31 need no input and go straight to holder verification.
                        case 30:
                        case 31:
                            handler.sendEmptyMessage(11);
                            break;
                        // Certificate check. A missing type (9F62) or number (9F61) records
                        // failure -1 and continues to 11. Otherwise the type's BCD digits are read
                        // as a decimal number (0x02 gives 2), which picks the prompt sent with the
                        // number through callback 4. Types outside 0 to 5 use the prompt without a
                        // document name.
                        case 32: { // 证件信息
                            byte[] certTypeBuf = mPosEmv.EmvGetTlvData(0x9F62);
                            if (certTypeBuf == null) {
                                mPosEmv.EmvSetCertVerifyResult(-1); //-1 -- 验证失败
                                handler.sendEmptyMessage(11);
                                return;
                            }

                            int certType = Integer.parseInt(BCDHelper.bcdToString(certTypeBuf, 0, certTypeBuf.length));

                            byte[] certNoBuf = mPosEmv.EmvGetTlvData(0x9F61);
                            if (certNoBuf == null) {
                                mPosEmv.EmvSetCertVerifyResult(-1); //-1 -- 验证失败
                                handler.sendEmptyMessage(11);
                                return;
                            }
                            String CertNo = new String(certNoBuf, 0, certNoBuf.length);

                            String CertMFG = "请核对证件, ";
                            switch (certType) {
                                case 0:
                                    CertMFG = "请核对证件, 身份证:";
                                    break;
                                case 1:
                                    CertMFG = "请核对证件, 军官证:";
                                    break;
                                case 2:
                                    CertMFG = "请核对证件, 护照:";
                                    break;
                                case 3:
                                    CertMFG = "请核对证件, 入境证:";
                                    break;
                                case 4:
                                    CertMFG = "请核对证件, 临时身份证:";
                                    break;
                                case 5:
                                    CertMFG = "请核对证件, " + "其它证件:";
                                    break;
                                default:
                                    break;
                            }
                            PbocCallbackHandler.getInstence().notifyResult(4,
                                    CertMFG, CertNo);
                            break;
                        }
                        // Any other code is skipped by moving on to the next CVM entry.
                        default:
                            handler.sendEmptyMessage(6);
                            break;
                    }

                } else if (msg.what == 7) {
                    // Message 7 prepares a plaintext PIN prompt from the remaining try count. With
                    // one try left, it records result -22 and goes to 11 without prompting.
                    // Otherwise the first prompt of a verification has no text, and later prompts
                    // depend on the count: 2 gives the last-chance text, 4 the offline PIN text,
                    // anything else the retry text.
                    pintype = 7;
                    int cnt = mPosEmv.EmvCheckPinCnt();
                    LogUtil.e(getClass(), "pin cnt:" + cnt);
                    if (cnt == 1) {
                        mPosEmv.EmvSetPlainVerifyResult(-22);
                        handler.sendEmptyMessage(11);
                        return;
                    }

                    String pwdInputMsg = "";
                    if (TryFlag == 0) {
                        TryFlag++;
                    } else {
                        if (cnt == 2) {
                            pwdInputMsg = "密码错误,请重新输入,这是最后一次机会";
                        } else if (cnt == 4) {
                            pwdInputMsg = "请输入脱机Pin";
                        } else {
                            pwdInputMsg = "密码错误,请重新输入";
                        }
                    }

                    LogUtil.e(getClass(), "go pboc.PbocVerifyPlainPin");
                    mApp.mCurrTran.setPwdInputMsg(pwdInputMsg);
                } else if (msg.what == 11) {
                    LogUtil.e(getClass(), "begin to PbocHolderVerify");
                    int ret = mPosEmv.EmvDoHolderVerify();
                    if (ret == -99) {//持卡人验证未处理
                        handler.sendEmptyMessage(6);
                        return;
                    }
                    if (ret < 0) {
                        if (ret == -11) {
                            LogUtil.e(getClass(), "交易拒绝:" + ProcErr(ret));
                        }
                        mApp.mCurrTran.setIcResult(ProcErr(ret));
                        mApp.mCurrTran.setIcResultRsp(ret);
                        handler.sendEmptyMessage(9999);
                        return;
                    }

                    LogUtil.e(getClass(), " PbocHolderVerify ok");
                    handler.sendEmptyMessage(12);
                } else if (msg.what == 12) {
                    mPosEmv.EmvRiskManagement();
                    LogUtil.e(getClass(), "Emv Trans Proc");
                    int ret = mPosEmv.EmvTransProc();
                    LogUtil.e(getClass(), "Emv Trans Proc:ret = " + ret);

                    if (ret == 6) {
                        pintype = 9000;
                    } else {
                        if (ret == 0) {
                            LogUtil.e(getClass(), "交易结束:" + ProcErr(ret));
                            ServiceManager.getInstence().getBeeper().beep(500, 1500, 1);
                            mApp.mCurrTran.setF39RetCode("00");
                            mApp.mCurrTran.setIcResult(ProcErr(ret));
                            mApp.mCurrTran.setIcResultRsp(ret);
                            handler.sendEmptyMessage(9999);
                            return;
                        } else {
                            if (ret == -31) {
                                OutputPBOCAAData outAAData = new OutputPBOCAAData(new Intent());
                                LogUtil.e(getClass(), "准备联机!");

                                byte[] buff1 = mPosEmv.EmvGetTlvData(0x4F);

                                // setF55_BILL fills mApp.mSendField[55], which ICData and the
                                // reversal data read below. Its return value is not checked, so
                                // for a type it refuses, the field keeps whatever it held before.
                                setF55_BILL();
                                byte[] buff = mPosEmv.EmvGetTlvData(0x9F26);
                                if (buff != null) {
                                    outAAData.setTCData(BCDHelper.bcdToString(buff, 0, buff.length));
                                }

                                // The first byte of tag DF31 becomes the AA result.
                                buff = mPosEmv.EmvGetTlvData(0xDF31);
                                if (buff != null) {
                                    LogUtil.e(getClass(), "[0xDF31]: " + BCDHelper.bcdToString(buff, 0, buff.length));
                                    outAAData.setAAResult(buff[0]);
                                }

                                buff = mPosEmv.EmvGetTlvData(0x5F34);
                                if (buff != null) {
                                    outAAData.setCardSeqNum(BCDHelper.bcdToString(buff, 0, buff.length));
                                }
                                // ICData is the whole binary field 55 from setF55_BILL, as hex.
                                outAAData.setICData(BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen));

                                buff = mPosEmv.EmvGetTlvData(0x5A);
                                if (buff != null) {
                                    outAAData.setMaskedPAN(BCDHelper.bcdToString(buff, 0, buff.length));
                                }

                                // Reversal data is set only when a script result exists. It is the
                                // field 55 hex followed by the script result hex.
                                buff = mPosEmv.EmvGetScriptResult();
                                if (buff != null) {
                                    String temp55 = "";
                                    temp55 = BCDHelper.bcdToString(mApp.mSendField[55].content, 0, mApp.mSendField[55].contentLen);
                                    temp55 += BCDHelper.bcdToString(buff, 0, buff.length);
                                    outAAData.setReversalData(temp55);
                                }

                                // Only the first 8 bytes of the AID are compared.
                                if (buff1 != null && buff1.length >= 8) {
                                    String VISAAid = BCDHelper.bcdToString(buff1, 0, 8);
                                    // With this AID, only a transfer may go online; anything else
                                    // is declined here with code -1.
                                    if ("A000000333010106".equals(VISAAid) && !mApp.mCurrTran.isbTransfer()) {
                                        mApp.mCurrTran.setIcResult("交易拒绝");
                                        mApp.mCurrTran.setIcResultRsp(-1);
                                        handler.sendEmptyMessage(9999);
                                        return;
                                    }
                                }
                                // An EC business goes online as plain type 258 with the EC flag
                                // cleared.
                                if (mApp.mCurrTran.isbEcBusiness()) {
                                    mApp.mCurrTran.setType(258);
                                    mApp.mCurrTran.setbEcBusiness(false);
                                }

                                PbocCallbackHandler.getInstence().notifyResult(7, outAAData.getIntent());
                                return;

                            } else {
                                if (ret == -11) {
                                    LogUtil.e(getClass(), "交易拒绝:" + ProcErr(ret));
                                    mApp.mCurrTran.setIcResult(ProcErr(ret));
                                    mApp.mCurrTran.setIcResultRsp(ret);
                                    handler.sendEmptyMessage(9999);
                                    return;
                                } else {
                                    LogUtil.e(getClass(), "交易异常:" + ProcErr(ret));
                                    mApp.mCurrTran.setIcResult(ProcErr(ret));
                                    mApp.mCurrTran.setIcResultRsp(ret);
                                    handler.sendEmptyMessage(9999);
                                    return;
                                }
                            }
                        }
                    }
                } else if (msg.what == 9000) {
                    // Message 9000 does the same online completion as doAfterOnlineProcess, with
                    // these differences: the issuer script TLV is kept on mCurrTran for 9999,
                    // receipt text and ARPC saves are left out, the script result is not written
                    // to the result or reversal files, and every exit posts 9999 instead of
                    // calling retResults.
                    InputPBOCOnlineData echarge = new InputPBOCOnlineData(respData);
                    LogUtil.i(getClass(), "mApp.mCurrTran.getF39RetCode(): " + mApp.mCurrTran.getF39RetCode());
                    String rspCode = echarge.getResponseCode();
                    LogUtil.e(getClass(), "RspCode = " + rspCode);
                    LogUtil.e(getClass(), "联机后处理---1");
                    // Same mapping as doAfterOnlineProcess: 01 and the accepted set give
                    // onlineResult 0, and accepted codes other than 01 are sent as 00. Any other
                    // code gives 3.
                    if ("01".equals(rspCode)) {
                        byte[] buff = mPosEmv.EmvGetTlvData(0x5A);
                        String cardNumber = new String(buff, 0, buff.length);
                        onlineResult = 0;
                    } else if ("00".equals(rspCode) || "10".equals(rspCode) || "11".equals(rspCode)) {
                        onlineResult = 0;
                        rspCode = "00";
                    } else if ("A2".equals(rspCode) || "A4".equals(rspCode) || "A5".equals(rspCode) || "A6".equals(rspCode)) {
                        onlineResult = 0;
                        rspCode = "00";
                    } else {
                        onlineResult = 3;
                    }
                    LogUtil.e(getClass(), "联机后处理---2");
                    byte[] authCode = echarge.getAuthCode() != null ? echarge.getAuthCode().getBytes() : null;
                    byte[] script = echarge.getICData() != null
                            ? BCDHelper.stringToBcd(echarge.getICData(), echarge.getICData().length()) : null;
                    LogUtil.e(getClass(), "联机后处理---3");
                    int authCodeLen;
                    if (authCode != null) {
                        LogUtil.e(getClass(), "ARPC:" + BCDHelper.bcdToString(authCode, 0, authCode.length));
                        authCodeLen = authCode.length;
                    } else {
                        authCodeLen = 0;
                    }
                    int scriptLen;
                    if (script != null) {
                        LogUtil.e(getClass(), "Script:" + BCDHelper.hex2DebugHexString(script, script.length));
                        scriptLen = script.length;
                    } else {
                        scriptLen = 0;
                    }
                    byte[] rspCodeBytes = rspCode != null ? rspCode.getBytes() : null;
                    LogUtil.e(getClass(), "联机后处理---4");
                    LogUtil.e(getClass(), "onlineResult = " + onlineResult);
                    LogUtil.e(getClass(), "rspCode = " + BCDHelper.hex2DebugHexString(rspCodeBytes, rspCodeBytes != null ? rspCodeBytes.length : 0));
                    if (authCode != null) {
                        LogUtil.e(getClass(), "authCode = " + BCDHelper.bcdToString(authCode, 0, authCode.length));
                    } else {
                        LogUtil.e(getClass(), "authCode = null");
                    }
                    LogUtil.e(getClass(), "authCodelen = " + authCodeLen);
                    if (script != null) {
                        LogUtil.e(getClass(), "script = " + BCDHelper.bcdToString(script, 0, script.length));
                    } else {
                        LogUtil.e(getClass(), "script = null");
                    }
                    LogUtil.e(getClass(), "scriptlen = " + scriptLen);
                    LogUtil.e(getClass(), "rspCode2 = " + BCDHelper.hex2DebugHexString(rspCodeBytes, rspCodeBytes != null ? rspCodeBytes.length : 0));
                    int ret = mPosEmv.EmvOnlineTrans(onlineResult, rspCodeBytes, "".getBytes(), 0, authCode, authCodeLen,
                            script, scriptLen);
                    LogUtil.i(getClass(), " mPosEmv.EmvOnlineTrans() >>>>> ret :" + ret);

                    byte[] tvrstr = mPosEmv.EmvGetTlvData(0x95);
                    HashMap<String, String> map = RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat");
                    LogUtil.i(getClass(), ">>>>>script data >>>>" + map);
                    if (map != null) {
                        LogUtil.i(getClass(), ">>>>>script data f55>>>>");
                        String field55 = map.get("field55");
                        if (field55 != null) {
                            int index = field55.indexOf("9505");
                            if (index >= 0) {
                                // drop the stored TVR (tag, length and five value bytes) and append the current one
                                field55 = field55.substring(0, index) + field55.substring(index + 14);
                                field55 += "9505";
                                field55 += BCDHelper.bcdToString(tvrstr, 0, tvrstr.length).substring(0, 10);
                                RWIniFile.updateOfflineRecord(0, "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat",
                                        "field55", field55);
                            }
                        }
                    }
                    if (map != null) {
                        map.clear();
                    }
                    HashMap<String, String> reverseRecord = RWIniFile.getOrgSendData("/data/data/com.android.cuppos_aidl/reverse.dat");
                    if (reverseRecord != null) {
                        String revBack = reverseRecord.get("field55");
                        if (revBack != null) {
                            int index = revBack.indexOf("9505");
                            if (index >= 0) {
                                revBack = revBack.substring(0, index) + revBack.substring(index + 14);
                                revBack += "9505";
                                revBack += BCDHelper.bcdToString(tvrstr, 0, tvrstr.length).substring(0, 10);
                                RWIniFile.updateOfflineRecord(0, "/data/data/com.android.cuppos_aidl/reverse.dat",
                                        "field55", revBack);
                            }
                        }
                    }
                    if (mApp.mCurrTran.isbTransfer()) {
                        int balance = mPosEmv.EmvReadEcBalance();
                        mApp.mCurrTran.setBalance(balance + "");
                    }
                    byte[] scriptResult = mPosEmv.EmvGetScriptResult();
                    if (scriptResult != null) {
                        LogUtil.e(getClass(), "scriptresult: " + BCDHelper.bcdToString(scriptResult, 0, scriptResult.length));
                    } else {
                        LogUtil.e(getClass(), "criptresult  is null... ");
                    }
                    byte[] scriptTlv = new byte[256];
                    if (scriptResult != null) {
                        // TLVAppend returns the end offset, so copyOf trims the 256-byte buffer to
                        // exactly the DF31 TLV. 9999 later turns this into ScriptData.
                        scriptTlv = Arrays.copyOf(scriptTlv, AppUtil.TLVAppend((short) 0xDF31, scriptResult, 0, scriptTlv, 0, scriptResult.length));
                    }
                    if (scriptResult != null) {
                        mApp.mCurrTran.setIssuerScript(scriptTlv);
                    }
                    if (mApp.mCurrTran.isbTransfer()) {
                        byte[] tvr = mPosEmv.EmvGetTlvData(0x95);
                        // Same check as doAfterOnlineProcess on the script-failure bits of the
                        // fifth TVR byte. A failed transfer ends at 9999 with code -1.
                        if (tvr != null && (((tvr[4] & 0x20) == 32) || ((tvr[4] & 0x10) == 16))) {
                            String VoucherStr = new String(mApp.mRecvField[11].content);
                            LogUtil.i(getClass(), "Voucher: " + VoucherStr);
                            if (mApp.mCurrTran.getType() == 290) {
                                mApp.mTran.setReverseFlag("106");
                            }
                            byte[] ATC = mPosEmv.EmvGetTlvData(0x9F36);
                            if (mApp.mCurrTran.isRevoke()) {
                                RWIniFile.AddItemToReverseFile("atc", "9F3602" + BCDHelper.bcdToString(ATC, 0, ATC.length));
                            }
                            mApp.mCurrTran.setIcResult("交易失败");
                            mApp.mCurrTran.setIcResultRsp(-1);
                            handler.sendEmptyMessage(9999);
                            return;
                        }
                    }
                    LogUtil.i(getClass(), "  ret :" + ret);
                    if (ret == 0) {
                        byte[] TCData = mPosEmv.EmvGetTlvData(0x9F26);
                        String tcCidTlv = TCData != null ? "9F2608" + BCDHelper.bcdToString(TCData, 0, TCData.length) : "";
                        byte[] CID = mPosEmv.EmvGetTlvData(0x9F27);
                        tcCidTlv += "9F2701" + BCDHelper.bcdToString(CID, 0, CID.length);
                        byte[] checkTVR = mPosEmv.EmvGetTlvData(0x95);
                        if (checkTVR != null) {
                            byte tvrByte = checkTVR[4];
                        }
                    } else if (ret == -11 && onlineResult == 0) {
                        // Host accepted but kernel declined with -11. A revoke saves the ATC and,
                        // when not an EC business, sets reverse flag 106. A missing auth code or
                        // the 0x40 issuer-authentication bit ends as failed with code -1.
                        if (mApp.mCurrTran.isRevoke()) {
                            byte[] ATC = mPosEmv.EmvGetTlvData(0x9F36);
                            if (ATC != null) {
                                RWIniFile.AddItemToReverseFile("atc", "9F3602" + BCDHelper.bcdToString(ATC, 0, ATC.length));
                            }
                            if (!mApp.mCurrTran.isbEcBusiness()) {
                                mApp.mTran.setReverseFlag("106");
                            }
                        }
                        if (authCode == null) {
                            mApp.mCurrTran.setIcResult("交易失败,请联系发卡行");
                            mApp.mCurrTran.setIcResultRsp(-1);
                            handler.sendEmptyMessage(9999);
                            return;
                        }
                        byte[] tvr = mPosEmv.EmvGetTlvData(0x95);
                        if (tvr != null && (tvr[4] & 0x40) == 0x40) {
                            mApp.mCurrTran.setIcResult("交易失败,请联系发卡行");
                            mApp.mCurrTran.setIcResultRsp(-1);
                            handler.sendEmptyMessage(9999);
                            return;
                        }
                    }
                    mApp.mCurrTran.setIcResult(ProcErr(ret));
                    // As in doAfterOnlineProcess, a host refusal stores -99; otherwise the kernel
                    // code is stored.
                    if (onlineResult == 3) {
                        mApp.mCurrTran.setIcResultRsp(-99);
                    } else {
                        mApp.mCurrTran.setIcResultRsp(ret);
                    }
                    handler.sendEmptyMessage(9999);
                } else if (msg.what == 9998) {

                    // Reports magnetic-stripe fallback with code 65281. The fallback flag is set
                    // again after the callback, matching what ProcIcc already set.
                    intent = new Intent();
                    intent.putExtra("state", "PBOC");
                    intent.putExtra("code", 65281);
                    PbocCallbackHandler.getInstence().notifyResult(0, intent);

                    mApp.mCurrTran.setFallBack(true); //使用磁条卡处理
                } else if (msg.what == 2000) {
                    int ret = mPosEmv.EmvReadEcBalance();
                    LogUtil.i(getClass(), "balance:" + ret);
                    if (ret >= 0) {
                        OutputECBalance outECBanlance = new OutputECBalance(new Intent());
                        mApp.mCurrTran.setBalance(ret + "");
                        outECBanlance.setECBalance("156", ret);
                        PbocCallbackHandler.getInstence().notifyResult(10, outECBanlance.getIntent());
                    } else {
                        intent = new Intent();
                        intent.putExtra("state", "PBOC");
                        intent.putExtra("code", 65292);
                        PbocCallbackHandler.getInstence().notifyResult(0, intent);
                    }
                    return;
                } else if (msg.what == 3000) {

                    // Reports the card log records from getLastTenDetailInquiryInfo through
                    // callback 11, each added under its list index, followed by the record count.
                    OutputOfflineRecord outOfflineRecord = new OutputOfflineRecord(new Intent());

                    LogUtil.i(getClass(), "开始读取交易明细数据");
                    LogUtil.i(getClass(), "iLogIndex :" + iLogIndex);

                    List<String> tranLogList = getLastTenDetailInquiryInfo();

                    for (int i = 0; i < tranLogList.size(); i++) {
                        outOfflineRecord.addRecord(i, tranLogList.get(i));
                    }
                    outOfflineRecord.setRecordSize(tranLogList.size());

                    PbocCallbackHandler.getInstence().notifyResult(11, outOfflineRecord.getIntent());

                    return;
                } else if (msg.what == 9999) {
                    byte[] tvr, tsi, tc, ATC, aid;

                    String strTVR = null, strTSI = null, strTC = null, StrATC = null, StrAID = null, LAPP = null,
                            ADF_NAME = null, IAD = null, AIP = null, CSN = null, UNPR_NUMBER = null, CVMR = null,
                            TERM = null;

                    tvr = mPosEmv.EmvGetTlvData(0x95);
                    if (tvr != null) {
                        strTVR = BCDHelper.bcdToString(tvr, 0, tvr.length);
                    }
                    tsi = mPosEmv.EmvGetTlvData(0x9B);
                    if (tsi != null) {
                        strTSI = BCDHelper.bcdToString(tsi, 0, tsi.length);
                    }
                    tc = mPosEmv.EmvGetTlvData(0x9F26);
                    if (tc != null) {
                        strTC = BCDHelper.bcdToString(tc, 0, tc.length);
                    }

                    aid = mPosEmv.EmvGetTlvData(0x84);
                    if (aid != null) {
                        StrAID = BCDHelper.bcdToString(aid, 0, aid.length);
                    }
                    ATC = mPosEmv.EmvGetTlvData(0x9F36);
                    if (ATC != null) {
                        StrATC = BCDHelper.bcdToString(ATC, 0, ATC.length);
                    }
                    byte[] applb;
                    // Tags 50 and FF21 are decoded as GBK text; every other tag here is kept as
                    // hex.
                    applb = mPosEmv.EmvGetTlvData(0x50);
                    if (applb != null) {
                        try {
                            LAPP = new String(applb, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    //应用首选名
                    applb = mPosEmv.EmvGetTlvData(0xFF21);
                    if (applb != null) {
                        try {
                            ADF_NAME = new String(applb, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    //发卡行应用数据
                    byte[] iad;
                    iad = mPosEmv.EmvGetTlvData(0x00009F10);    //IAD
                    if (iad != null) {
                        IAD = BCDHelper.bcdToString(iad, 0, iad.length);
                    }

                    //应用交互特性
                    byte[] aip;
                    aip = mPosEmv.EmvGetTlvData(0x82);
                    if (aip != null) {
                        AIP = BCDHelper.bcdToString(aip, 0, aip.length);
                    }

                    //卡片序列号
                    byte[] csn;
                    csn = mPosEmv.EmvGetTlvData(0x5F34);
                    if (csn != null) {
                        CSN = BCDHelper.bcdToString(csn, 0, csn.length);
                    }

                    // 不可预知数
                    byte[] unprnum;
                    unprnum = mPosEmv.EmvGetTlvData(0x00009F37);
                    if (unprnum != null) {
                        UNPR_NUMBER = BCDHelper.bcdToString(unprnum, 0, unprnum.length);
                    }

                    //CVM结果
                    byte[] tmpBuff = mPosEmv.EmvGetTlvData(0x00009F34);
                    if (tmpBuff != null) {
                        CVMR = BCDHelper.bcdToString(tmpBuff, 0, tmpBuff.length);
                    }

                    //终端能力
                    byte[] term;
                    term = mPosEmv.EmvGetTlvData(0x9F33);
                    if (term != null) {
                        TERM = BCDHelper.bcdToString(term, 0, term.length);
                    }

                    mApp.mCurrTran.setTvr(strTVR);
                    mApp.mCurrTran.setTsi(strTSI);
                    LogUtil.i(getClass(), "  ### LARK ###   mApp.mCurrTran.getIcResult() :" + mApp.mCurrTran.getIcResult());
                    // getIcResult must not be null here. Every place in this class that posts 9999
                    // sets it before posting.
                    if (mApp.mCurrTran.getIcResult().equals("批准")) {

                        intent = new Intent();
                        intent.putExtra("TC", strTC);//交易证书
                        intent.putExtra("TVR", strTVR);//终端验证结果
                        intent.putExtra("AID", StrAID);//应用标识符
                        intent.putExtra("ATC", StrATC);//应用交易计数器
                        intent.putExtra("TSI", strTSI);//交易状态信息

                        LogUtil.i(getClass(), "APP_LABEL = " + LAPP);

                        intent.putExtra("APP_LABEL", LAPP);//应用标签
                        intent.putExtra("APN", ADF_NAME);//应用首选名
                        intent.putExtra("IAD", IAD);//发卡行应用数据
                        intent.putExtra("AIP", AIP);//应用交互特性
                        intent.putExtra("CSN", CSN);//卡片序列号
                        intent.putExtra("Unpr Num", UNPR_NUMBER);//不可预知数
                        intent.putExtra("CVMR", CVMR);//CVM结果
                        intent.putExtra("Term Cap", TERM);//终端能力

                        OutputPBOCResult result = new OutputPBOCResult(intent);

                        result.setResult(0);

                        // Only the first 8 bytes of the cryptogram go into TCData.
                        byte[] tcBuf = mPosEmv.EmvGetTlvData(0x9F26);
                        if (tcBuf != null) {
                            LogUtil.i(getClass(), "0x9F26[outdata]:" + tcBuf);
                            result.setTCData(BCDHelper.bcdToString(tcBuf, 0, 8));
                        }

                        LogUtil.i(getClass(), "[getIssuerScript]:" + mApp.mCurrTran.getIssuerScript());
                        if (mApp.mCurrTran.getIssuerScript() != null) {
                            result.setScriptData(BCDHelper.bcdToString(mApp.mCurrTran.getIssuerScript(), 0, mApp.mCurrTran.getIssuerScript().length));
                        }


                        LogUtil.i(getClass(), "onTransactionResult----11");
                        // Here the reversal TLVs become hex through bcdToString; retResults uses
                        // BCDASCII for the same bytes.
                        byte[] temp55 = setReverseF55();

                        result.setReversalData(BCDHelper.bcdToString(temp55, 0, temp55.length));
                        PbocCallbackHandler.getInstence().notifyResult(8, 513, result.getIntent());
                    } else {
                        // A failure sends an empty intent; details stay on mCurrTran through
                        // IcResult and IcResultRsp.
                        intent = new Intent();
                        PbocCallbackHandler.getInstence().notifyResult(8, 516, intent);
                    }
                }
            } catch (Exception e) {
                // Reached for an exception from any step. The flow ends here with code 65297, and
                // no further message is posted.
                LogUtil.e(getClass(), "PBOC流程出错" + e.getMessage());
                intent = new Intent();
                intent.putExtra("state", "PBOC");
                intent.putExtra("code", 65297);
                PbocCallbackHandler.getInstence().notifyResult(0, intent);
            }
        }
    };


    /**
     * Formats an int as exactly two lowercase hex digits by padding with zeros and keeping the
     * last two. 5 gives 05, 31 gives 1f, and 300 (12c) gives 2c, so values above 255 lose their
     * high digits.
     */
    public String i2hexStr(int iNum) {
        String stemp = "00" + Integer.toHexString(iNum);
        stemp = stemp.substring(stemp.length() - 2);
        return stemp;
    }

    /**
     * Builds field 55 as hex text rather than bytes, with a fixed tag-and-length prefix for each
     * tag. Only the IAD length is computed, so an 18-byte IAD gives 9F1012. The terminal country
     * entry is a fixed value. The tags follow a fixed order, starting with the cryptogram and CID.
     */
    public String getField55(StringBuilder regTC, StringBuilder lastBatchTC) {

        LogUtil.i(getClass(), "getField55...");
        String script = "";
        byte[] temp = mPosEmv.EmvGetTlvData(0x9F26);     //TC
        String strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = "9F2608" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9F27);    //CID
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9F2701" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9F10); //IAD
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        // The IAD length goes through i2hexStr, so it is correct only up to 255 bytes.
        script = script + "9F10" + i2hexStr(temp.length) + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9F37);    //UPNR
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9F3704" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9F36);    //ATC
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9F3602" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x95);  //TVR
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9505" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9A);    //Trade Date
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9A03" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9C);  //Trade type
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9C01" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x9F02);//Amount1
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9F0206" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x5F2A);//交易货币代码
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "5F2A02" + strtemp;

        temp = mPosEmv.EmvGetTlvData(0x82);  //AIP
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "8202" + strtemp;

        //终端国家代码
        script = script + "9F1A0201" + "56";


        // TermAmount2 is the only tag with a default here, twelve zero digits. Any other tag the
        // kernel lacks throws on temp.length.
        temp = mPosEmv.EmvGetTlvData(0x9F03);//TermAmount2
        if (temp == null) {
            strtemp = "000000000000";
            script = script + "9F0306" + strtemp;
        } else {
            strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
            script = script + "9F0306" + strtemp;
        }

        temp = mPosEmv.EmvGetTlvData(0x9F33);  // Term Capbility
        strtemp = BCDHelper.bcdToString(temp, 0, temp.length);
        script = script + "9F3303" + strtemp;

        // 9F74 and 8A are read here only for logging; neither is added to the returned text.
        temp = mPosEmv.EmvGetTlvData(0x9F74);
        if (temp != null) {
            strtemp = BCDHelper.hex2DebugHexString(temp, temp.length);
            LogUtil.i(getClass(), "0x9F74: " + strtemp);
        } else {
            LogUtil.i(getClass(), "0x9F74 is null");
        }


        temp = mPosEmv.EmvGetTlvData(0x8A);
        if (temp != null) {
            strtemp = BCDHelper.hex2DebugHexString(temp, temp.length);
            LogUtil.i(getClass(), "0x8A : " + strtemp);
            strtemp = temp.toString();
            LogUtil.i(getClass(), "0x8A" + strtemp);
        } else {
            LogUtil.i(getClass(), "0x8A is null");
        }

        return script;
    }


    /**
     * Builds binary field 55 for the listed transaction types. Common tags come first in a fixed
     * order, then either an EC set or a non-EC set. The result is trimmed and stored in
     * mApp.mSendField[55] with isSet, content and length. TLVAppend returns the next write offset,
     * so pos is the running length, and all entries must fit in 256 bytes.
     */
    public int setF55_BILL() {
        LogUtil.i(getClass(), "setF55_BILL...");

        byte[] f55Buf = new byte[256];
        byte[] temp;
        int pos = 0;
        int currentType = mApp.mCurrTran.getType();
        LogUtil.i(getClass(), "funType = " + currentType);


        // Any type outside this list returns -1 before any tag is read, leaving mSendField[55] as
        // it was.
        switch (mApp.mCurrTran.getType()) {
            case 258:
            case 259:
            case 260:
            case 261:
            case 270:
            case 274:
            case 275:
            case 276:
            case 278:
            case 279:
            case 283:
            case 287:
            case 288:
            case 289:
            case 290:
                break;
            default:
                return -1;
        }

        LogUtil.i(getClass(), " %%%%     mPosEmv : " + mPosEmv);

        temp = mPosEmv.EmvGetTlvData(0x9F26);
        if (temp != null) {
            LogUtil.i(getClass(), "0x9F26[appCryp]:" + BCDHelper.hex2DebugHexString(temp, temp.length));
            // Fixed-size tags are appended with fixed lengths: 8 bytes of cryptogram, 4 of
            // unpredictable number, 2 of ATC, 5 of TVR, 3 of date, 6 of amount. Variable tags such
            // as the IAD use their own length.
            pos = AppUtil.TLVAppend((short) 0x9F26, temp, 0, f55Buf, pos, 8);
        }

        byte[] iad = mPosEmv.EmvGetTlvData(0x9F10); // 取IAD
        if (iad != null) {
            LogUtil.i(getClass(), "0x9F10[IAD]:" + BCDHelper.bcdToString(iad, 0, iad.length));
            pos = AppUtil.TLVAppend((short) 0x9F10, iad, 0, f55Buf, pos, iad.length);
        }

        temp = mPosEmv.EmvGetTlvData(0x9F27); // 取CID
        if (temp != null) {
            LogUtil.i(getClass(), "1>>>>0x9F27[CID]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x9F27, temp, 0, f55Buf, pos, 1); // CID
        } else if (iad != null) {
            // no CID from the card, derive it from the IAD
            byte[] CID_TEMP = new byte[1];
            // transCID reads bits 5 and 4 of the fifth IAD byte. For example, iad[4] = 0x90 gives
            // (0x90 & 0x30) >> 4 = 1, which yields CID 0x40.
            CID_TEMP[0] = transCID(iad[4]);
            LogUtil.i(getClass(), "2>>>>0x9F27[CID]:" + BCDHelper.bcdToString(CID_TEMP, 0, CID_TEMP.length));
            pos = AppUtil.TLVAppend((short) 0x9F27, CID_TEMP, 0, f55Buf, pos, 1); // CID
        }

        temp = mPosEmv.EmvGetTlvData(0x9F37);     //UPNR
        if (temp != null) {
            LogUtil.i(getClass(), "0x9F37[unpredNum]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x9F37, temp, 0, f55Buf, pos, 4);
        }

        temp = mPosEmv.EmvGetTlvData(0x9F36);     //ATC
        if (temp != null) {
            LogUtil.i(getClass(), "0x9F36[ATC]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x9F36, temp, 0, f55Buf, pos, 2);
        }

        temp = mPosEmv.EmvGetTlvData(0x95);     //TVR
        if (temp != null) {
            LogUtil.i(getClass(), "0x95[TVR]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x95, temp, 0, f55Buf, pos, 5);
        }

        temp = mPosEmv.EmvGetTlvData(0x9A);     //交易日期
        if (temp != null) {
            LogUtil.i(getClass(), "0x9A[transDate]: " + BCDHelper.hex2DebugHexString(temp, temp.length));
            pos = AppUtil.TLVAppend((short) 0x9A, temp, 0, f55Buf, pos, 3);
        }

        temp = mPosEmv.EmvGetTlvData(0x9C);     //终端交易类型
        if (temp != null) {
            LogUtil.i(getClass(), "0x9C[transType]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x9C, temp, 0, f55Buf, pos, 1);
        }


        temp = mPosEmv.EmvGetTlvData(0x9F02);     //授权金额
        // A missing amount adds no 9F02 entry. The bytes assigned to temp here are replaced by the
        // next tag read before they are used.
        if (temp == null) {
            LogUtil.i(getClass(), "0x9F02 is null");
            temp = "000000".getBytes();
        } else {
            LogUtil.i(getClass(), "0x9F02[transAmount]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x9F02, temp, 0, f55Buf, pos, 6);
        }

        temp = mPosEmv.EmvGetTlvData(0x5F2A);     //交易货币代码
        if (temp != null) {
            LogUtil.i(getClass(), "0x5F2A[currencyCode]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x5F2A, temp, 0, f55Buf, pos, 2);
        }

        temp = mPosEmv.EmvGetTlvData(0x82);     //应用交互特性
        if (temp != null) {
            LogUtil.i(getClass(), "0x82[appInter]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x82, temp, 0, f55Buf, pos, 2);
        }

        temp = mPosEmv.EmvGetTlvData(0x00009F1A);
        if (temp != null) {
            LogUtil.i(getClass(), "0x9F1A[terCounCode]:" + BCDHelper.bcdToString(temp, 0, temp.length));
            pos = AppUtil.TLVAppend((short) 0x00009F1A, temp, 0, f55Buf, pos, 2);
        }


        // A missing 9F03 is written as six zero bytes, so this entry is always present.
        temp = mPosEmv.EmvGetTlvData(0x9F03);   //TermAmount2
        if (temp == null) {
            temp = new byte[6];
        }
        LogUtil.i(getClass(), "0x9F03[amountOther]:" + BCDHelper.bcdToString(temp, 0, temp.length));
        pos = AppUtil.TLVAppend((short) 0x9F03, temp, 0, f55Buf, pos, 6);

        temp = mPosEmv.EmvGetTlvData(0x9F33);   //Term Capbility
        LogUtil.i(getClass(), "0x9F33[terCapab]:" + BCDHelper.bcdToString(temp, 0, temp.length));
        pos = AppUtil.TLVAppend((short) 0x9F33, temp, 0, f55Buf, pos, 3);


        // EC business adds the EC tags, including 9F74, and writes 8A as the two characters Y1
        // when the kernel has none. Non-EC adds a zero three-byte CVM result when 9F34 is missing,
        // plus the issuer data tags 91, 71, 72 and DF31 when present.
        if (true == mApp.mCurrTran.isbEcBusiness()) {
            temp = mPosEmv.EmvGetTlvData(0x9F1E);
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F1E[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F1E, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x84);
            if (temp != null) {
                LogUtil.i(getClass(), "0x84[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x84, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F09);
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F09[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F09, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F41);
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F41[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F41, temp, 0, f55Buf, pos, temp.length);
            }


            temp = mPosEmv.EmvGetTlvData(0x9F34); //CVM结果
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F34[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F34, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F35); //终端类型
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F35[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F35, temp, 0, f55Buf, pos, temp.length);
            }


            temp = mPosEmv.EmvGetTlvData(0x9F74); //Issuer authorization code
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F74[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F74, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F63);
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F63[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F63, temp, 0, f55Buf, pos, temp.length);
            }


            temp = mPosEmv.EmvGetTlvData(0x8A);
            if (temp != null) {
                LogUtil.i(getClass(), "0x8A[authResCode]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x8A, temp, 0, f55Buf, pos, 2);
            } else {
                pos = AppUtil.TLVAppend((short) 0x8A, "Y1".getBytes(), 0, f55Buf, pos, 2);
            }
            // The trimmed copy of exactly pos bytes is the content that is parsed for logging and
            // stored.
            byte[] tmp = new byte[pos];
            System.arraycopy(f55Buf, 0, tmp, 0, tmp.length);
            LogUtil.i(getClass(), "Field55: " + BCDHelper.hex2DebugHexString(tmp, tmp.length));

            parseF55(tmp);
            mApp.mSendField[55].isSet = true;
            mApp.mSendField[55].content = tmp;
            mApp.mSendField[55].contentLen = tmp.length;
            return 0;
        } else {
            temp = mPosEmv.EmvGetTlvData(0x9F34); //CVM结果
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F34[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F34, temp, 0, f55Buf, pos, temp.length);
            } else {
                pos = AppUtil.TLVAppend((short) 0x9F34, new byte[3], 0, f55Buf, pos, 3);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F35); //终端类型
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F35[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F35, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F1E); //设备序列号
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F1E[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F1E, temp, 0, f55Buf, pos, temp.length);
            }


            temp = mPosEmv.EmvGetTlvData(0x84); //DF名
            if (temp != null) {
                LogUtil.i(getClass(), "0x84[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x84, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F09); //应用版本号
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F09[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F09, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F41); // 交易序列计数器
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F41[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F41, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x91); //发卡行认证数据
            if (temp != null) {
                LogUtil.i(getClass(), "0x91[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x91, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x71);
            if (temp != null) {
                LogUtil.i(getClass(), "0x71[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x71, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x72);
            if (temp != null) {
                LogUtil.i(getClass(), "0x72[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x72, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0xDF31);
            if (temp != null) {
                LogUtil.i(getClass(), "0xDF31[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0xDF31, temp, 0, f55Buf, pos, temp.length);
            }

            temp = mPosEmv.EmvGetTlvData(0x9F63);
            if (temp != null) {
                LogUtil.i(getClass(), "0x9F63[DataOut]:" + BCDHelper.bcdToString(temp, 0, temp.length));
                pos = AppUtil.TLVAppend((short) 0x9F63, temp, 0, f55Buf, pos, temp.length);
            }


            byte[] tmp = new byte[pos];
            System.arraycopy(f55Buf, 0, tmp, 0, tmp.length);
            LogUtil.i(getClass(), "Field55: " + BCDHelper.hex2DebugHexString(tmp, tmp.length));


            parseF55(tmp);
            mApp.mSendField[55].isSet = true;
            mApp.mSendField[55].content = tmp;
            mApp.mSendField[55].contentLen = tmp.length;
            return 0;
        }


    }


    /**
     * Walks the buffer with AppUtil.TLVParse, whose three shorts are used as tag, value offset and
     * value length. Each entry is logged and nPos moves to the end of its value. The buffer is not
     * changed, and the return value is 0.
     */
    public int parseF55(byte[] f55) {
        LogUtil.i(getClass(), "parseF55 ..");
        int nPos = 0;
        short[] short_Temp;

        LogUtil.i(getClass(), "F55 len = " + f55.length);

        while (nPos < f55.length) {
            short_Temp = AppUtil.TLVParse(f55, nPos);
            if (short_Temp == null || short_Temp.length != 3) {
                continue;
            }
            if (f55.length >= (short_Temp[1] + short_Temp[2])) {

                byte[] tempbuf = new byte[short_Temp[2]];
                System.arraycopy(f55, short_Temp[1], tempbuf, 0, tempbuf.length);
                LogUtil.i(getClass(), "TLVParse [" + StringUtil.toHexString(AppUtil.shortToByte2(short_Temp[0]), false) +
                        "][" + (short_Temp[2]) + "][" + StringUtil.toHexString(tempbuf) + "]");
                nPos = short_Temp[1] + short_Temp[2];
            }

        }

        return 0;
    }

    /**
     * Builds receipt lines from kernel tags, skipping each tag that is absent, and returns an
     * empty string when the PBOC flow flag is 1. tcFlag 1 labels the cryptogram ARQC; any other
     * value labels it TC. The CSN comes from DF32, with 001 when missing. EC business adds the
     * card sequence number with a leading 0 and, only when that number exists, the EC balance,
     * which is also stored on mCurrTran.
     */
    public String getIcBusinessPrintBuf(int tcFlag) {
        String prinbuf = "";
        byte[] tmpBuf;

        int pbocFlow = mApp.mCurrTran.getPbocFlowFlag();
        //分析IC交易流程
        if (pbocFlow == 1) {
            return "";
        }

        //TC
        tmpBuf = mPosEmv.EmvGetTlvData(0x9F26);
        if (tmpBuf != null) {
            if (tcFlag == 1) {
                prinbuf += "ARQC" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
            } else
                prinbuf += "TC" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
        }

        //AID
        byte[] aid_result;
        aid_result = mPosEmv.EmvGetTlvData(0x4f);
        if (aid_result != null) {
            prinbuf += "AID" + ":" + BCDHelper.bcdToString(aid_result, 0, aid_result.length) + "\r\n";
        }

        String strTemp;
        tmpBuf = mPosEmv.EmvGetTlvData(0xDF32);
        LogUtil.i(getClass(), "CSN:" + tmpBuf);
        if (tmpBuf != null) {
            strTemp = "CSN:" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length);
        } else {
            strTemp = "CSN" + ":" + "001  ";
        }

        tmpBuf = mPosEmv.EmvGetTlvData(0x9F34);
        LogUtil.i(getClass(), "CVM:" + tmpBuf);
        if (tmpBuf != null) {
            strTemp += "CVM:" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
        }


        tmpBuf = mPosEmv.EmvGetTlvData(0x9F36);
        if (tmpBuf != null) {
            strTemp += "ATC" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "  ";
        }

        tmpBuf = mPosEmv.EmvGetTlvData(0x9F37);
        if (tmpBuf != null) {
            strTemp += "UNPR NO" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
        }

        tmpBuf = mPosEmv.EmvGetTlvData(0x82);
        if (tmpBuf != null) {
            strTemp += "AIP" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + " ";
        }

        tmpBuf = mPosEmv.EmvGetTlvData(0x9F33);
        if (tmpBuf != null) {
            strTemp += "TermCap" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
        }

        tmpBuf = mPosEmv.EmvGetTlvData(0x9F10);
        if (tmpBuf != null) {
            strTemp += "IAD" + ":" + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
        }

        try {
            tmpBuf = mPosEmv.EmvGetTlvData(0x50);  //应用标签
            if (tmpBuf != null) {
                strTemp += "APPLAB" + ":" + new String(tmpBuf, "GBK") + "\r\n";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            tmpBuf = mPosEmv.EmvGetTlvData(0x9F12);  //APPNAME
            if (tmpBuf != null) {
                strTemp += "APPNAME" + ":" + new String(tmpBuf, "GBK") + "\r\n";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (mApp.mCurrTran.isbEcBusiness()) {
            tmpBuf = mPosEmv.EmvGetTlvData(0x5f34); //卡序列号
            if (tmpBuf != null) {
                strTemp += "卡片序列号" + ":" + 0 + BCDHelper.bcdToString(tmpBuf, 0, tmpBuf.length) + "\r\n";
            }

            if (tmpBuf != null) {
                int balance = mPosEmv.EmvReadEcBalance();
                strTemp += "可用卡片余额" + ":" + AppUtil.transAmtFormat(balance + "") + "\r\n";
                mApp.mCurrTran.setBalance(balance + "");
            }
        }

        prinbuf += strTemp;
        return prinbuf;
    }

    /**
     * Returns 0 or 3 from the last response code mapping, or whatever setOnlineResult stored since
     * then.
     */
    public int getOnlineResult() {
        return onlineResult;
    }

    public void setOnlineResult(int onlineResult) {
        this.onlineResult = onlineResult;
    }

    public void SaveARPCSucBusi(String VoucherStr) {

        String temp = "";
        temp += "61";


        temp += mApp.mCurrTran.getCardType();
        temp += "00";

        byte[] amt = mPosEmv.EmvGetTlvData(0x9F02);
        String strAmount = "000000000000";
        if (amt != null) {
            // Only the first 6 bytes of 9F02 are turned into the 12 digits of the amount; twelve
            // zeros are used when the tag is missing.
            strAmount = BCDHelper.bcdToString(amt, 0, 6);
        }
        temp += strAmount;
        amt = mPosEmv.EmvGetTlvData(0x5f2a); //  货币代码
        if (amt != null) {
            strAmount = BCDHelper.bcdToString(amt, 0, 2);

            // The 2-byte currency gives 4 hex digits, and the first digit is dropped: bytes 0x01
            // 0x23 give 0123, then 123.
            temp += strAmount.substring(1);
        } else {
            temp += "000";
        }
    }


    public void SaveARPCFailSucBusi(String VoucherStr) {

        String temp = "";
        temp += "71";

        temp += mApp.mCurrTran.getCardType();

        temp += "05";

        byte[] amt = mPosEmv.EmvGetTlvData(0x9F02);
        String strAmount = "000000000000";
        if (amt != null) {
            strAmount = BCDHelper.bcdToString(amt, 0, 6);
        }
        temp += strAmount;
        amt = mPosEmv.EmvGetTlvData(0x5f2a); //  货币代码

        if (amt != null) {
            strAmount = BCDHelper.bcdToString(amt, 0, 2);
            strAmount = strAmount.substring(1);
            temp += strAmount;
        } else {
            temp += "000";
        }


        temp += "2";
        temp += "2";
    }


    /**
     * Builds the reversal TLVs in a fixed order: TVR first with 5 bytes, then 9F1E and the IAD
     * when the kernel has them. Returns a copy trimmed to the written length. Both retResults and
     * message 9999 use it for reversal data.
     */
    public byte[] setReverseF55() {
        LogUtil.i(getClass(), "setReverseF55 ....");
        int pos = 0;
        byte[] temp;
        byte[] f55Buf = new byte[256];

        temp = mPosEmv.EmvGetTlvData(0x95);     //TVR
        // The TVR is appended without a presence check, so the returned bytes start with the TVR
        // entry.
        pos = AppUtil.TLVAppend((short) 0x95, temp, 0, f55Buf, pos, 5);

        temp = mPosEmv.EmvGetTlvData(0x9F1E); //设备序列号
        if (temp != null) {
            pos = AppUtil.TLVAppend((short) 0x9F1E, temp, 0, f55Buf, pos, temp.length);
        }

        temp = mPosEmv.EmvGetTlvData(0x9F10); // 取IAD
        if (temp != null) {
            pos = AppUtil.TLVAppend((short) 0x9F10, temp, 0, f55Buf, pos, temp.length);
        }

        byte[] temp55 = new byte[pos];
        System.arraycopy(f55Buf, 0, temp55, 0, pos);
        LogUtil.i(getClass(), "revers55 = " + BCDHelper.hex2DebugHexString(temp55, pos));

        return temp55;
    }


    /**
     * Maps bits 5 and 4 of the byte to a CID byte: 0 gives 0x00, 1 gives 0x40, 2 gives 0x80 and 3
     * gives 0x20. For example, 0xA5 gives (0xA5 & 0x30) >> 4 = 2, which yields 0x80. The masked
     * value is always 0 to 3, so the default branch never runs.
     */
    public byte transCID(byte CID)   //按照银联标准，只区分ARQC/TC/AAC
    {
        byte cid = 0x00;                                    //AAC
        switch ((byte) ((CID & 0x30) >> 4)) {
            case 0:
                cid = 0x00;
                break;
            case 1:
                cid = 0x40;
                break;
            case 0x02:
                // 0x80 is out of byte range, so the cast stores it as -128, which has the same bit
                // pattern.
                cid = (byte) (0x80 & 0xff);
                break;
            case 0x03:
                cid = 0x20;
                break;
            default:
                break;
        }

        return cid;
    }

}
