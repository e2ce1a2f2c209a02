/*
 * Bridges a client's card-payment calls to the PBOC/EMV flow. startTransfer records type, amount,
 * card device and EC support on the application's shared current transaction, registers the client
 * listener and sends the magnetic-card init command. Later calls check the card type held on the
 * shared application object and post numbered messages to the PBOC handler to move the flow
 * forward. The NeedGoTo flag set in startTransfer decides whether setAmount resumes the flow. AID
 * and CAPK hex strings are packed to BCD and loaded through the parameter manager, while TLV data,
 * EC balance and script results are read straight from the EMV core.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;

import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.base.application.BaseApplication;
import com.tormerix.define.ConstParam;
import com.tormerix.define.InputPBOCInitData;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.pboc.PbocCallbackHandler;
import com.tormerix.pboc.QPbocActivity;
import com.tormerix.pboc.comService;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.LoadParamManage;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.emvcore.PosEmvCoreManager;

public class PBOCBinder {
	private PbocAppActivity pboc = PbocAppActivity.getInstance();
	private QPbocActivity qpboc = QPbocActivity.getInstance();
	private comService cardCommandService = comService.getInstance();
	private Context mContext;
	private BaseApplication mApp = BaseApplication.getApp();

	private int cardtype;
	/**
	 * True when startTransfer saw no positive amount; setAmount then resumes the flow, or reports
	 * result 9 if given a non-positive amount.
	 */
	private boolean NeedGoTo = false;
	
	
	public PBOCBinder(Context context){
		LogUtil.e(getClass(),"获取一次PBOC_SERVICE！！！");
		mContext = context;
	}
	
	/**
	 * Must run before the other flow calls, since it sets the listener, the shared transaction
	 * fields and NeedGoTo that they rely on.
	 */
	public void startTransfer(int type, Intent extras, OnPBOCListener l) throws Exception{
		AppUtil.TransStart();
		InputPBOCInitData pbocinitData = new InputPBOCInitData(extras);
		
		LogUtil.i(getClass(),">>PBOC开始金额为 "+pbocinitData.getAmount());
		PbocCallbackHandler.getInstence().initCallBack(l);
		qpboc.setPosApplication(mApp);
		mApp.mCurrTran.setType(type);
		
		mApp.mCurrTran.setAmt(String.valueOf(pbocinitData.getAmount()));
		mApp.mCurrTran.setCardDevice(pbocinitData);
		LogUtil.i(getClass(),">>是否支持EC交易 "+pbocinitData.isECSupport());
		mApp.mCurrTran.setbSupportEc(pbocinitData.isECSupport());//是否支持EC交易
		
		
		LogUtil.i(getClass(),"PBOC开始金额为 "+mApp.mCurrTran.getAmt());
		// Without a positive amount, the flow waits for setAmount() to continue
		if(mApp.mCurrTran.getAmt() == null || mApp.mCurrTran.getAmt().isEmpty()){
			NeedGoTo = true;
		}else if(Integer.parseInt(mApp.mCurrTran.getAmt()) > 0){
			NeedGoTo = false;
		}else{
			NeedGoTo = true;
		}
		comService.ListenerLock =false;
		
		// Any open card session is closed before the init command is sent, so the reader starts
		// from a closed state.
		PosCardManager.getDefault().close();
		
		cardCommandService.SendMagCardInitCmd();
		
	}
	
	public void refreshListener(OnPBOCListener l) {
		PbocCallbackHandler.getInstence().initCallBack(l);
	}
	
	/**
	 * Closes the card manager first, then releases the device, and only then marks the transaction
	 * as ended.
	 */
	public void stopTransfer() throws Exception{
		PosCardManager.getDefault().close();
		cardCommandService.releaseDev();
		AppUtil.TransEnd();
	}

	public void selectApplication(int index) throws Exception{
		// 258: magnetic stripe card
		if( mApp.CardType == 258) {
			throw new Exception("磁条卡流程直接不需要走selectApplication接口，请直接联机");
		}
		
		LogUtil.i(getClass(), "selectApplication " + index);
		// The caller's index counts from 1 and the activity's selection from 0, so index 1 selects
		// entry 0.
		pboc.setIUserSel(index - 1);
		pboc.getHandler().sendEmptyMessage(2);		
	}
	
	public void comfirmPinpad(byte[] pin) throws Exception{
		LogUtil.i(getClass(), "进入comfirmPinpad");
		
		// 259: IC card
		if(mApp.CardType != ConstParam.BUSI_ICC){
			throw new Exception("非IC卡不能走comfirmPinpad接口");
		}
		
		// Reports PIN result 0 to the EMV core, then resumes the handler with message 11 after a
		// 100 ms delay; confirmCerInfo uses the same message without delay.
		PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
		pboc.getHandler().sendEmptyMessageDelayed(11, 100);
	}

	public void confirmCardInfo() throws Exception{
		LogUtil.e(getClass(), "confirmCardInfo");
		if(mApp.CardType != ConstParam.BUSI_ICC){
			throw new Exception("非IC卡不能走confirmCardInfo接口");
		}
		
	    pboc.getHandler().sendEmptyMessage(5);
	}

	public void confirmCerInfo() throws Exception{	
		if(mApp.CardType != ConstParam.BUSI_ICC){
			throw new Exception("非IC卡不能走confirmCerInfo接口");
		}
		
		PbocAppActivity.mPosEmv.EmvSetCertVerifyResult(0);
		pboc.getHandler().sendEmptyMessage(11);
	}

	public void inputOnlineProcessResult(Intent extras) throws Exception{
		LogUtil.e(getClass(), "inputOnlineProcessResult");
		
		if(mApp.CardType != ConstParam.BUSI_ICC){
			throw new Exception("非IC卡不能走inputOnlineProcessResult接口");
		}
		
		// The response is stored before message 9000 is posted so the handler can read it when it
		// runs.
		pboc.setRespData(extras);
		
		pboc.getHandler().sendEmptyMessage(9000);
	}
	/**
	 * Synchronous form: instead of posting 9000, it runs the post-online step on the caller's
	 * thread with respData, and returns 0 whenever no exception is thrown.
	 */
	public int inputOnlineProcessResultSyn(Intent extras,Intent respData) throws Exception{
		if(mApp.CardType != ConstParam.BUSI_ICC){
			throw new Exception("非IC卡不能走inputOnlineProcessResultSyn接口");
		}
		pboc.setRespData(extras);

		pboc.doAfterOnlineProcess(respData);
		return 0;
	}

	public boolean updateAID( int aidLength , String aid ) throws Exception
	{
		return writeAid(aidLength, aid);
	}

	public boolean updateRID( int ridLength , String rid )throws Exception 
	{
		return writeCapk(ridLength , rid);
	}

	public void setAmount(int amount) throws Exception{
		// A non-positive amount is never stored on the transaction.
		if(amount <= 0){
			LogUtil.i(getClass(),"setAmount---1");
			if(NeedGoTo){
				PbocCallbackHandler.getInstence().notifyResult(9);
			}
			return;
		}		
		
		// Stores the amount as a plain decimal string, e.g. 1500 becomes "1500", the same form
		// startTransfer parses.
		String s_amount = String.format("%d", amount);
		LogUtil.i(getClass(), "设置进入的金额为 "+s_amount);
		mApp.mCurrTran.setAmt(s_amount);
		// The flow only resumes when startTransfer had no positive amount: a contactless card
		// (260) runs the qPBOC flow with it, a contact card resumes its handler. Otherwise the
		// new amount just overwrites the stored one.
		if(NeedGoTo){
			if(mApp.CardType == ConstParam.BUSI_PICC){
				comService.dealWithPiccEvent();
			}else{
				pboc.getHandler().sendEmptyMessage(3);
			}
		}
	}
	
	public boolean writeAid(int aidLength, String sAid){
		LogUtil.i(getClass(), "writeAid() >> ");
	    LoadParamManage loadAID = LoadParamManage.getInstance();
	    
	    // Two hex characters pack into one byte, rounded up, so a 9-character string needs 5
	    // bytes.
	    int l = sAid.length()/2 + sAid.length()%2;
	    byte[] bAid = new byte[ l ];
	    BCDASCII.fromASCIIToBCD(sAid.getBytes(), 0, sAid.length(), bAid, 0, false);
	    LogUtil.i(getClass(), "AID[0]" + BCDASCII.bytesToHexString(bAid, bAid.length));
		// Success only when the loader returns 0; any other code yields false.
		if( 0 == loadAID.LoadAIDParam(bAid, bAid.length)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Same packing and result rule as writeAid, but the bytes go to the CAPK loader.
	 */
	public boolean writeCapk(int capkLength, String sCAPK){
		LogUtil.i(getClass(), "writeCapk() >> ");
	    LoadParamManage loadCAPK = LoadParamManage.getInstance();
	    int l = sCAPK.length()/2 + sCAPK.length()%2;
	    byte[] bCAPK = new byte[ l ];
	    BCDASCII.fromASCIIToBCD(sCAPK.getBytes(), 0, sCAPK.length(), bCAPK, 0, false);
	    LogUtil.i(getClass(), "CAPK[0]" + BCDASCII.bytesToHexString(bCAPK, bCAPK.length));
		if( 0 == loadCAPK.LoadCAPKParam(bCAPK, bCAPK.length)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Merchant and terminal identifiers are kept on the application's shared terminal object, not
	 * on this binder.
	 */
	public void setMerchantName( String merchantName ) throws Exception{
		mApp.mTerm.setMerchantName(merchantName);
	}
	public void setMerchantId(String merchantId) throws Exception{
		mApp.mTerm.setMerchantId(merchantId);
	}
	public void setTerminalId(String terminalId) throws Exception{
		mApp.mTerm.setTermId(terminalId);
	}
	
	/**
	 * Reads the tag from the EMV core's current transaction data, so results depend on how far the
	 * flow has run.
	 */
	public byte[] getEmvTlvData(int tag){
		return PosEmvCoreManager.getDefault().EmvGetTlvData(tag);
	}
	public int readEcBalance(){
		int i = PosEmvCoreManager.getDefault().EmvReadEcBalance();
		LogUtil.i(getClass(), "读取电子现金余额:"+i);
		return i;
	}
	public byte[] getScriptResult(){
		return PosEmvCoreManager.getDefault().EmvGetScriptResult();
	}
	
	public void cancelPinpad() throws Exception{
	}
	
}
