/*
 * Singleton that forwards PBOC events to the one OnPBOCListener set by initCallBack. Every
 * notifyResult overload passes its arguments to dispatch and fills the unused slots with 0, false
 * or null; dispatch then picks the listener method from the event code. Events that arrive before
 * initCallBack, or that carry an unknown code, are only logged. A RemoteException from the
 * listener is logged and not thrown back to the caller.
 */
package com.tormerix.pboc;

import android.content.Intent;
import android.os.RemoteException;

import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.log.LogUtil;

import java.util.List;

/**
 * PBOC事件分发：把 notifyResult 的事件码转成调用方 OnPBOCListener 的一个方法调用。
 * 0 出错，1 检测到卡，2 开始PBOC，3 选择应用，4 核对证件，5 确认卡信息，6 输入密码，
 * 7 请求联机，8 交易结果，9 输入金额，10 电子现金余额，11 交易日志。
 */
public class PbocCallbackHandler {
	private static PbocCallbackHandler instence;
	/**
	 * Replaced by each initCallBack call; the latest listener receives every later event.
	 */
	private OnPBOCListener mListener;

	public static synchronized PbocCallbackHandler getInstence() {
		if (instence == null) {
			instence = new PbocCallbackHandler();
		}
		return instence;
	}

	private PbocCallbackHandler() {
	}

	public void initCallBack(OnPBOCListener listener) {
		mListener = listener;
	}

	public void notifyResult(int code) {
		dispatch(code, 0, false, null, null, null, null);
	}

	public void notifyResult(int code, Intent data) {
		dispatch(code, 0, false, null, null, null, data);
	}

	/** data2 没有对应的回调参数，各调用点传入的都是 null */
	public void notifyResult(int code, Intent data, Intent data2) {
		dispatch(code, 0, false, null, null, null, data);
	}

	/**
	 * value reaches the listener only for code 1, as the card type, and for code 8, as the result;
	 * every other code ignores it.
	 */
	public void notifyResult(int code, int value, Intent data) {
		dispatch(code, value, false, null, null, null, data);
	}

	public void notifyResult(int code, List<String> appList) {
		dispatch(code, 0, false, appList, null, null, null);
	}

	public void notifyResult(int code, String certType, String certNo) {
		dispatch(code, 0, false, null, certType, certNo, null);
	}

	/**
	 * retryTimes travels in the value slot and is read only by code 6; sent with any other code,
	 * both arguments are dropped.
	 */
	public void notifyResult(int code, boolean isOnlinePin, int retryTimes) {
		dispatch(code, retryTimes, isOnlinePin, null, null, null, null);
	}

	private void dispatch(int code, int value, boolean isOnlinePin, List<String> appList,
						  String certType, String certNo, Intent data) {
		LogUtil.i(getClass(), "notifyResult code = " + code + " value = " + value);
		if (mListener == null) {
			LogUtil.e(getClass(), "未设置PBOC回调监听");
			return;
		}
		// The AIDL listener methods declare RemoteException, so every call inside the switch can
		// throw it.
		try {
			switch (code) {
				case 0:
					mListener.onError(data);
					break;
				case 1:
					mListener.onFindCard(value, data);
					break;
				case 2:
					mListener.onStartPBOC();
					break;
				case 3:
					mListener.onRequestSelectApplication(appList);
					break;
				case 4:
					mListener.onConfirmCertInfo(certType, certNo);
					break;
				case 5:
					mListener.onConfirmCardInfo(data);
					break;
				case 6:
					mListener.onRequestInputPIN(isOnlinePin, value);
					break;
				case 7:
					mListener.onRequestOnline(data);
					break;
				case 8:
					mListener.onTransactionResult(value, data);
					break;
				case 9:
					mListener.onRequestAmount();
					break;
				case 10:
					mListener.onReadECBalance(data);
					break;
				case 11:
					mListener.onReadCardOffLineRecord(data);
					break;
				default:
					LogUtil.e(getClass(), "未知的PBOC事件码 " + code);
					break;
			}
		} catch (RemoteException e) {
			LogUtil.e(getClass(), e);
		}
	}
}
