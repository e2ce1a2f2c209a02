/*
 * Implements Connection over a plain TCP socket. init takes the ip, port and timeout from
 * CommuParams or commu.xml and rejects a missing ip or a port of zero or below. connect must
 * follow init; send, receive and disconnect then use the socket it opened. Each step wraps its
 * failure in a ConnectException whose code marks the step.
 */
package com.tormerix.commu;

import android.content.Context;

import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socket 直连：数据原样发送，接收时读到对方暂停发送为止。超时单位为秒。
 */
public class SocketConnection implements Connection {
	private String ip;
	private int port;
	private int timeout;
	/**
	 * Null until the first connect; each connect call creates a new socket.
	 */
	private Socket socket;

	@Override
	public void init(Context context, CommuParams params) throws InitException {
		if (params != null) {
			ip = params.getIp();
			port = params.getPort();
			timeout = params.getTimeout();
		} else {
			XMLmanager xml = new XMLmanager();
			ip = xml.getNodeString(context, "commu.xml", "ip");
			port = xml.getNodeInt(context, "commu.xml", "port");
			timeout = xml.getNodeInt(context, "commu.xml", "timeout");
		}
		LogUtil.i(getClass(), "socket init ip = " + ip + " port = " + port + " timeout = " + timeout);
		// The check runs after either source is read, so an empty ip or a non-positive port from
		// params or commu.xml fails with code 2.
		if (ip == null || ip.isEmpty() || port <= 0) {
			throw new InitException(2, "IP或端口未设置");
		}
	}

	@Override
	public void connect() throws ConnectException {
		try {
			socket = new Socket();
			// The timeout in seconds is both the connect limit and the read timeout for later
			// receive calls; 0 waits without limit.
			socket.connect(new InetSocketAddress(ip, port), timeout * 1000);
			socket.setSoTimeout(timeout * 1000);
		} catch (Exception e) {
			throw new ConnectException(3, "连接失败: " + e.getMessage());
		}
	}

	@Override
	public void send(byte[] data) throws ConnectException {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
		} catch (Exception e) {
			throw new ConnectException(4, "发送失败: " + e.getMessage());
		}
	}

	@Override
	public byte[] receive() throws ConnectException {
		ByteArrayOutputStream resp = new ByteArrayOutputStream();
		try {
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[1024];
			// 阻塞等待第一段数据，之后读完已到达的数据
			int len = in.read(buf);
			while (len > 0) {
				resp.write(buf, 0, len);
				// After the first chunk, the loop reads again only while available reports bytes
				// already buffered. For example, if the first read returns 512 bytes and available
				// is 0, the result is those 512 bytes.
				len = in.available() > 0 ? in.read(buf) : 0;
			}
		} catch (Exception e) {
			throw new ConnectException(5, "接收失败: " + e.getMessage());
		}
		// If the first read returns -1 because the peer closed, resp stays empty and this is
		// reported as code 5.
		if (resp.size() == 0) {
			throw new ConnectException(5, "接收失败: 连接已关闭");
		}
		return resp.toByteArray();
	}

	@Override
	public void disconnect() throws ConnectException {
		try {
			// Nothing happens if connect was never called.
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			throw new ConnectException(6, "断开失败: " + e.getMessage());
		}
	}
}
