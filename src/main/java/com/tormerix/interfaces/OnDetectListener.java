package com.tormerix.interfaces;

/**
 * 寻卡结果回调（CardBinder）。
 */
public interface OnDetectListener {

	/** 寻到卡，cardType 为卡类别：1 IC卡，2 非接卡，4 磁条卡 */
	void onSuccess(int cardType);

	/** 寻卡失败，type 1 为寻卡超时 */
	void onError(int type, String msg);
}
