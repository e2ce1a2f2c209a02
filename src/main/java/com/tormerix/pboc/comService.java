/*
 * Starts card detection on the EMV core and sends each detected card to its follow-up, reporting
 * every outcome through PbocCallbackHandler. SendMagCardInitCmd releases any earlier device,
 * registers the shared static listener, builds the device mask from the current transaction and
 * calls EmvDevDetect. The listener then gets onCardDetected or onError. Contactless cards go to
 * dealWithPiccEvent, contact cards are handed to the PbocAppActivity handler, and magnetic cards
 * have their tracks read and packed into an Intent inside the callback. getInstance must run
 * first, since it sets the static application reference that the listener and dealWithPiccEvent
 * read.
 */
package com.tormerix.pboc;

import android.content.Intent;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.define.ConstParam;
import com.tormerix.define.OutputCardInfoData;
import com.tormerix.define.OutputMagCardInfo;
import com.tormerix.define.OutputRFCardPassInfo;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.emvcore.PosEmvCoreManager;

/**
 * Pboc基本流程：<br>
 * 1、对于mag卡，刷卡事件监听，完成二磁道、三磁道的读取，过程完成后回调，终端决定是否往下走<br>
 * <p>
 * 2、对于ic卡，检测到卡后回调终端，并通知接触式流程开始处理<br>
 * <br>
 * 3、对于rf卡，检测到卡后回调终端，再按交易类型走简易流程或qPBOC流程<br>
 */
public class comService {
    private static final String TAG = "comService";
    private static comService instance;
    private static BaseApplication mApp;
    /**
     * Both flow singletons are fetched once when the class loads; qpboc gets the application in
     * getInstance and runs the contactless flows in dealWithPiccEvent.
     */
    private static PbocAppActivity pboc = PbocAppActivity.getInstance();

    private static QPbocActivity qpboc = QPbocActivity.getInstance();
    /**
     * Set in SendMagCardInitCmd and cleared by releaseDev; the magnetic branch of the listener
     * reads tracks through it, so it is only valid between those two calls.
     */
    private static PosEmvCoreManager mPosEmv = null;
    private static final String TESTTAG = "AIDLCOM";

    /**
     * Guards onCardDetected: the first detection sets it, and while it stays true later detections
     * are only logged and not handled.
     */
    public static boolean ListenerLock = false;

    /**
     * One static listener serves every detection round; the handled card branches and every
     * onError branch unregister it, so a round yields one card result.
     */
    private static PosEmvCoreManager.EventListener mEmvEventListener = new PosEmvCoreManager.EventListener() {
        @Override
        public void onCardDetected(PosEmvCoreManager emv, int cardMode) {
            LogUtil.e(this.getClass(), "onCardDetected = " + cardMode);
            if (!ListenerLock) {
                ListenerLock = true;
                switch (cardMode) {
                    // cardMode 2: the media is recorded, the listener is removed, the caller is
                    // told a contactless card is present, and the contactless flow runs. Any
                    // exception from that flow is turned into a result-0 error with code 65297, so
                    // the caller still gets an outcome.
                    case 2: // 非接卡
                        mApp.CardType = ConstParam.BUSI_PICC;
                        //添加寻卡到设置中
                        mApp.mCurrTran.setMedia(ConstParam.BUSI_PICC);
                        LogUtil.i(this.getClass(), "已检测到 PICC ");
                        OutputRFCardPassInfo outputRFCardPassInfo = new OutputRFCardPassInfo(new Intent());
                        outputRFCardPassInfo.setRFCardType(260);
                        PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                        PbocCallbackHandler.getInstence().notifyResult(1, 260, outputRFCardPassInfo.getIntent());
                        try {
                            dealWithPiccEvent();
                        } catch (Exception e) {
                            LogUtil.i(this.getClass(), "dealWithPiccEvent检测到异常 ");
                            Intent intent = new Intent();
                            intent.putExtra("state", "PBOC");
                            intent.putExtra("code", 65297);
                            PbocCallbackHandler.getInstence().notifyResult(0, intent, null);
                        }
                        break;
                    // cardMode 1: after unregistering, the caller gets the detection event and
                    // then event 2, and message 1 on the PbocAppActivity handler starts the
                    // contact flow there, not in this callback.
                    case 1: // IC卡
                        mApp.CardType = ConstParam.BUSI_ICC;
                        //添加寻卡到设置中
                        mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
                        LogUtil.e(this.getClass(), "icc");
                        PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                        PbocCallbackHandler.getInstence().notifyResult(1, 259, null);
                        PbocCallbackHandler.getInstence().notifyResult(2);
                        pboc.getHandler().sendEmptyMessage(1);
                        break;
                    // cardMode 4: tracks are read synchronously here. Track 1 is optional and only
                    // stored in the tracks array; track 2 decides the outcome.
                    case 4: // 磁条卡
                        mApp.CardType = 258;
                        // Index 0 flags track 2 and index 1 flags track 3; track 1 has no flag.
                        boolean[] ishastracks = new boolean[2];
                        Intent data = new Intent();
                        OutputMagCardInfo MagCard = new OutputMagCardInfo(data);
                        String[] tracks = new String[3];
                        byte[] track1No = mPosEmv.EmvReadMagData(1);
                        if (track1No != null) {
                            tracks[0] = new String(track1No);
                        }
                        byte[] track2No = mPosEmv.EmvReadMagData(2);
                        // Without track 2 the device is released and the caller gets event 258
                        // with both track flags false and no PAN.
                        if (track2No == null) {
                            mPosEmv.EmvDevRelease();
                            ishastracks[0] = false;
                            ishastracks[1] = false;
                            MagCard.setHasTracks(ishastracks);
                            PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                            PbocCallbackHandler.getInstence().notifyResult(1, 258, MagCard.getIntent());
                        } else {
                            tracks[1] = new String(track2No);
                            LogUtil.e(this.getClass(), "磁道数据长度为:" + track2No.length);
                            MagCard.setTrack2HexString(new String(track2No));
                            MagCard.setServiceCode(DoCardInfoHelper.getMagCardServerCode(track2No));
                            MagCard.setExpiredDate(DoCardInfoHelper.getMagCardExtDate(track2No));
                            ishastracks[0] = true;
                            // Track 3 is read only after track 2 succeeded, and its absence just
                            // clears the second flag.
                            byte[] track3No = mPosEmv.EmvReadMagData(3);
                            if (track3No != null) {
                                MagCard.setTrack3HexString(new String(track3No));
                                ishastracks[1] = true;
                            } else {
                                ishastracks[1] = false;
                                //读取三道失败
                            }
                            MagCard.setHasTracks(ishastracks);
                            MagCard.setPAN(DoCardInfoHelper.GetCardNumber(track2No, track2No.length));
                            LogUtil.i(this.getClass(), "磁条卡maskcardno = " + DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(track2No, track2No.length), true));
                            MagCard.setMaskedPAN(DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(track2No, track2No.length), true));
                            mApp.mCurrTran.setCardNumber(DoCardInfoHelper.GetCardNumber(track2No, track2No.length));
                            MagCard.setHasTracks(ishastracks);
                            MagCard.setTracks(tracks);
                            PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                            PbocCallbackHandler.getInstence().notifyResult(1, 258, MagCard.getIntent());
                        }
                        break;
                    default:
                        break;
                }
            }
            LogUtil.i(this.getClass(), "unregisterListener");
        }

        @Override
        public void onError(PosEmvCoreManager emv, int errType, int errCode) {
            LogUtil.e(this.getClass(), "onError = " + errType);
            Intent data = new Intent();
            switch (errType){
                default:
                    PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                    mApp.CardType = 257;
                    data.putExtra("state", "PBOC");
                    data.putExtra("code", 170);
                    LogUtil.e(this.getClass(),"PosEmvErrCode.EXCEPTION_ERR");
                    PbocCallbackHandler.getInstence().notifyResult(0, data);
                    break;
                case 2:
                    PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                    mApp.CardType = 257;
                    data.putExtra("state", "PBOC");
                    data.putExtra("code", 170);
                    LogUtil.e(this.getClass(),"PosEmvErrCode.EXCEPTION_ERR");
                    PbocCallbackHandler.getInstence().notifyResult(0, data);
                    break;
                case 1:
                    PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
                    mApp.CardType = 257;
                    data.putExtra("state", "PBOC");
                    data.putExtra("code", -8);
                    LogUtil.e(this.getClass(),"PosEmvErrCode.EXCEPTION_ERR");
                    PbocCallbackHandler.getInstence().notifyResult(0, data);
                    break;
            }
            LogUtil.i(this.getClass(), "unregisterListener");
        }

        @Override
        public void onInfo(PosEmvCoreManager emv, int infoType, int infoCode) {
            LogUtil.i(this.getClass(), "onInfo");
        }
    };
    String cardNum = "";
    private SpFunctions spDev = null;

    /**
     * Lazily creates the single instance; only the first call loads the application into mApp and
     * passes it to qpboc, and later calls return the same object without touching either.
     */
    public static comService getInstance()

    {
        if (instance == null) {
            LogUtil.i(comService.class, "实例化comService");
            mApp = BaseApplication.getApp();
            instance = new comService();
            qpboc.setPosApplication(mApp);
            LogUtil.i(comService.class, "获取comService");
        }
        LogUtil.i(comService.class, "初始化comService完成");
        return instance;

    }


    /**
     * 注册寻卡监听并启动设备检测
     *
     * 执行EmvEnvInit方法完成交易参数初始化
     */
    public int SendMagCardInitCmd() {


        LogUtil.i(this.getClass(), "SendMagCardInitCmd>>>");
        // Releasing first drops any device from an earlier round; because this nulls mPosEmv, the
        // manager is always fetched again just below.
        releaseDev();
        if(mPosEmv == null) {
            mPosEmv = PosEmvCoreManager.getDefault();
        }
        LogUtil.i(this.getClass(), "registerListener");
        // Registered before EmvDevDetect so the listener is in place when detection reports a card
        // or an error.
        PosEmvCoreManager.getDefault().registerListener(mEmvEventListener);
        // 设备模式，按位组合：1 IC卡，2 磁条卡，4 非接卡
        int DevMode = 0;
        LogUtil.i(this.getClass(), "进入设备检测----寻卡");
        if (mApp.mCurrTran.getCardDevice().isMagCardUsed()) {//磁条卡使用
            LogUtil.i(this.getClass(), "isMagCardUsed");
            DevMode = DevMode | 2;
            LogUtil.i(this.getClass(), "DevMode = " + DevMode);
        }
        if (mApp.mCurrTran.getCardDevice().isICCardUsed()) {//IC卡使用
            LogUtil.i(this.getClass(), "isICCardUsed");
            DevMode = DevMode | 1;
            LogUtil.i(this.getClass(), "DevMode = " + DevMode);
        }
        if (mApp.mCurrTran.getCardDevice().isRFCardUsed()) {//非接触卡使用
            LogUtil.i(this.getClass(), "isRFCardUsed");
            DevMode |= 4;
            LogUtil.i(this.getClass(), "DevMode = " + DevMode);
        }
        LogUtil.i(this.getClass(), "DevMode = " + DevMode);
        // With no device flagged every type is enabled: 2 | 1 | 4 = 7. Example: only magnetic and
        // IC flagged gives 2 | 1 = 3.
        if (DevMode == 0) {
            DevMode = 2 | 1 | 4;
        }
        // 仅以下交易类型允许非接卡
        if (BaseApplication.getApp().mCurrTran.getType() != 258
                && BaseApplication.getApp().mCurrTran.getType() != 259
                && BaseApplication.getApp().mCurrTran.getType() != 260
                && BaseApplication.getApp().mCurrTran.getType() != 278
                && BaseApplication.getApp().mCurrTran.getType() != 280
                && BaseApplication.getApp().mCurrTran.getType() != 281
                && BaseApplication.getApp().mCurrTran.getType() != 282) {
            // Clearing bit 4 removes contactless for other transaction types: 7 & ~4 = 3, so only
            // IC and magnetic cards are searched.
            DevMode &= ~4;
        }
        // The terminal attributes are read and overwritten after this init and before detection
        // starts.
        mPosEmv.EmvEnvInit();//在交易初始化内调用
        // When the transaction does not support EC, the first two bytes of the terminal
        // transaction attributes are set to 0x36 and 0x80, while the remaining bytes keep the
        // values read back.
        if (!mApp.mCurrTran.isbSupportEc())//快速qpboc流程
        {
            byte[] attr = mPosEmv.QPbocGetTerminalTransAttr();
            attr[0] = 0x36;
            attr[1] = (byte) 0x80;
            mPosEmv.QPbocSetTerminalTransAttr(attr);
        }
        LogUtil.i(this.getClass(), "EmvGetTermInfo = " + mPosEmv.EmvGetTermInfo().toString());
        LogUtil.i(this.getClass(), "QPbocGetTerminalTransAttr = " + BCDHelper.hex2DebugHexString(mPosEmv.QPbocGetTerminalTransAttr(), mPosEmv.QPbocGetTerminalTransAttr().length));
        // The search window passed is 60 * 1000 = 60000 in the unit EmvDevDetect takes. On a
        // nonzero return the listener is removed here, since otherwise only the callbacks above
        // unregister it, and the code goes back to the caller.
        int ret = mPosEmv.EmvDevDetect(DevMode, 60 * 1000);
        LogUtil.i(this.getClass(), "EmvDevDetect() >>>> ret :" + ret);
        if (ret != 0) {
            PosEmvCoreManager.getDefault().unregisterListener(mEmvEventListener);
        }
        return ret;
    }


    /**
     * Works on a local copy so the release call and the reset of the shared field use the same
     * manager; a second call finds null and does nothing.
     */
    public void releaseDev() {
        PosEmvCoreManager tempEmv = mPosEmv;
        if(tempEmv != null) {
            tempEmv.EmvDevRelease();
            mPosEmv = null;
        }
    }
    /**
     * 非接卡检测后的处理：指定交易类型走简易流程，其余交易先做金额预处理再走qPBOC流程
     */
    public static void dealWithPiccEvent() {
        LogUtil.i(comService.class, "dealWithPiccEvent");
        // Transaction types 259, 260, 282 and 272 use the simple flow. A zero result sends event 5
        // with the card data gathered by qpboc; any other result sends a result-0 error with state
        // activate_rf_card and code 143.
        if (mApp.mCurrTran.getType() == 259
                || mApp.mCurrTran.getType() == 260
                || mApp.mCurrTran.getType() == 282
                || mApp.mCurrTran.getType() == 272) {
            LogUtil.i(comService.class, "走简易流程");
            if (qpboc.DoQPbocSimpleFlow() == 0) {
                OutputCardInfoData data = qpboc.mCardInfo;
                PbocCallbackHandler.getInstence().notifyResult(5, data.getIntent());
            } else {
                Intent data = new Intent();
                data.putExtra("state", "activate_rf_card");
                data.putExtra("code", 143);
                PbocCallbackHandler.getInstence().notifyResult(0, data);
            }
        } else {
            LogUtil.i(comService.class, "不走简易流程");
            // With no amount set (null or 0), event 9 asks the caller for an amount and the qPBOC
            // flow is not started. The amount must be pre-processed before the flow runs.
            if (mApp.mCurrTran.getAmt() == null || Integer.parseInt(mApp.mCurrTran.getAmt()) <= 0) {
                //重新输入金额
                PbocCallbackHandler.getInstence().notifyResult(9);
            } else {
                // Pre-processing with the amount must come before the qPBOC flow starts. The parse
                // above throws on a non-integer amount such as "12.50", and when called from
                // onCardDetected that exception is reported with code 65297.
                qpboc.DoPreProc(mApp.mCurrTran.getAmt());
                qpboc.DoQPbocFlowWithoutHandler();
            }
        }
    }

}
