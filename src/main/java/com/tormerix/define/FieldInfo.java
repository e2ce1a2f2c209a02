package com.tormerix.define;

/**
 * 一个 ISO 8583 数据域的槽位（BaseApplication.mSendField / mRecvField 的元素）
 */
public class FieldInfo {
	/** 该域是否已设置 */
	public boolean isSet = false;
	/** 域内容 */
	public byte[] content = null;
	/** 内容长度（字节） */
	public int contentLen = 0;
}
