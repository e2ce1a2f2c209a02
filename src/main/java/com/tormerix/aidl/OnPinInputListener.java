package com.tormerix.aidl;

import android.os.RemoteException;

/**
 * 联机密码输入回调，由 PinpadBinder 的密码键盘事件触发。
 */
public interface OnPinInputListener {

	/** 密码键盘显示，keyPositions 为虚拟按键位置 */
	void onPinpadShow(byte[] keyPositions) throws RemoteException;

	/** 键盘有输入，index 为键盘事件给出的序号 */
	void onInput(int index, int key) throws RemoteException;

	/** 输入完成，pinBlock 为 PIN block 的十六进制字符串；isNoPin 为 true 表示无密码（bypass） */
	void onConfirm(byte[] pinBlock, boolean isNoPin) throws RemoteException;

	/** 取消输入 */
	void onCancel() throws RemoteException;

	/** 输入出错 */
	void onError(int errorCode) throws RemoteException;
}
