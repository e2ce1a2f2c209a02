package com.tormerix.interfaces;

import com.pos.sdk.utils.PosByteArray;

/**
 * APDU指令执行结果回调（CardBinder.transmitApduToCard）。
 */
public interface OnApduCmdListener {

	/** 执行成功，response 为卡片响应数据，sw 为状态字 */
	void onSuccess(PosByteArray response, byte[] sw);

	/** 执行失败 */
	void onError();
}
