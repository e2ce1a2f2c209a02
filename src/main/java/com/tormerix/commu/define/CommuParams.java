/*
 * Mutable holder that callers fill and the transports read. SocketConnection reads ip, port and
 * timeout. HttpPostCommu and WebServiceCommu read URL, timeout and the two maps.
 */
package com.tormerix.commu.define;

import java.util.Map;

/**
 * 通信参数。type：0 socket，1 HTTP POST，5 WebService；timeout 单位为秒。
 * HTTP POST 时 httpParams 为表单参数、httpCommuParams 为请求头；
 * WebService 时 httpParams 为方法参数、httpCommuParams 中 "namespace"/"method" 为命名空间和方法名。
 */
public class CommuParams {
	private int type;
	private String ip;
	private int port;
	/**
	 * In seconds; each transport multiplies it by 1000 before passing it to the socket or the HTTP
	 * connection.
	 */
	private int timeout;
	private String URL;
	/**
	 * Stored by reference with no copy, so later changes by the caller are seen by the transport
	 * that reads it.
	 */
	private Map<String, String> httpParams;
	private Map<String, String> httpCommuParams;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public Map<String, String> getHttpParams() {
		return httpParams;
	}

	public void setHttpParams(Map<String, String> httpParams) {
		this.httpParams = httpParams;
	}

	public Map<String, String> getHttpCommuParams() {
		return httpCommuParams;
	}

	public void setHttpCommuParams(Map<String, String> httpCommuParams) {
		this.httpCommuParams = httpCommuParams;
	}
}
