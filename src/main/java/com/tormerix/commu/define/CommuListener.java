package com.tormerix.commu.define;

/**
 * 通信回调。
 */
public interface CommuListener {

	/** 通信进度：0 初始化，1 连接中，2 已连接，3 已发送，4 已接收（data 为收到的数据） */
	void OnStatus(int status, byte[] data);

	/** 通信出错 */
	void OnError(int errorCode, String errorDesc);
}
