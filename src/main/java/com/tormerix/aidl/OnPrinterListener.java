package com.tormerix.aidl;

/**
 * 打印回调，由 PrinterBinder 在打印开始、完成或出错时调用。
 */
public interface OnPrinterListener {

	/** 打印开始 */
	void onStart();

	/** 打印完成 */
	void onFinish();

	/** 打印出错：-40002 缺纸，-40003 过热，-40005 其他错误 */
	void onError(int errorCode, String msg);
}
