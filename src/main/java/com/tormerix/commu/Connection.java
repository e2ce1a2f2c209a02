/*
 * Contract for a transport that is used in a fixed order: init, connect, send and receive, then
 * disconnect. Setup failures surface as InitException and transport failures as ConnectException.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;

/**
 * 连接方式接口，params 为 null 时从 commu.xml 读取参数。
 */
public interface Connection {

	void init(Context context, CommuParams params) throws InitException;

	void connect() throws ConnectException;

	void send(byte[] data) throws ConnectException;

	byte[] receive() throws ConnectException;

	void disconnect() throws ConnectException;
}
