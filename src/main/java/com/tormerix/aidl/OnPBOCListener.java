package com.tormerix.aidl;

import android.content.Intent;
import android.os.RemoteException;

import java.util.List;

/**
 * PBOC交易过程回调，PbocCallbackHandler 把每个 notifyResult 事件码转成其中一个方法调用。
 */
public interface OnPBOCListener {

	/** 0：交易出错，data 中 "state"/"code" 说明出错环节和错误码 */
	void onError(Intent data) throws RemoteException;

	/** 1：检测到卡，cardType 258 磁条卡 / 259 IC卡 / 260 非接卡，data 为卡信息（IC卡为 null） */
	void onFindCard(int cardType, Intent data) throws RemoteException;

	/** 2：IC卡PBOC流程开始 */
	void onStartPBOC() throws RemoteException;

	/** 3：请选择应用，选择后调用 selectApplication(序号，从1开始) */
	void onRequestSelectApplication(List<String> appList) throws RemoteException;

	/** 4：请核对持卡人证件，核对后调用 confirmCerInfo() */
	void onConfirmCertInfo(String certType, String certNo) throws RemoteException;

	/** 5：请确认卡信息（卡号、有效期、卡序列号、二磁道） */
	void onConfirmCardInfo(Intent cardInfo) throws RemoteException;

	/** 6：请输入密码，isOnlinePin 为 true 时联机密文PIN，否则脱机明文PIN */
	void onRequestInputPIN(boolean isOnlinePin, int retryTimes) throws RemoteException;

	/** 7：请求联机，data 为联机所需数据（55域等） */
	void onRequestOnline(Intent data) throws RemoteException;

	/** 8：交易结果，result 513 批准 / 516 交易终止 */
	void onTransactionResult(int result, Intent data) throws RemoteException;

	/** 9：请输入金额，输入后调用 setAmount() */
	void onRequestAmount() throws RemoteException;

	/** 10：电子现金余额 */
	void onReadECBalance(Intent data) throws RemoteException;

	/** 11：卡片交易日志 */
	void onReadCardOffLineRecord(Intent data) throws RemoteException;
}
