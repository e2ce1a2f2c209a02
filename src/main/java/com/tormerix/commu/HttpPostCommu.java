/*
 * Sends one HTTP POST and reports progress and the reply to a CommuListener. dataCommu takes the
 * url, timeout, form fields and headers from CommuParams, or only the url and timeout from
 * commu.xml when params is null. It urlencodes the form into the body and hands it to post. post
 * drives the connection, reports statuses 1 to 3 as it goes, and turns an IOException into a
 * ConnectException whose code names the failing phase. WebServiceCommu reuses post for its SOAP
 * calls. dataCommu reports InitException, ConnectException and encoding failures through OnError
 * instead of throwing them.
 */
package com.tormerix.commu;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST 通信：表单参数 urlencoded 后发送，响应体通过 OnStatus(4, data) 返回。
 * params 为 null 时从 commu.xml 读取 url 和 timeout（秒）。
 */
public class HttpPostCommu {

	public void dataCommu(CommuParams params, CommuListener listener) {
		try {
			String url;
			int timeout;
			// When params is null these stay null, so the body is empty and no extra headers are
			// set.
			Map<String, String> form = null;
			Map<String, String> headers = null;
			if (params != null) {
				url = params.getURL();
				timeout = params.getTimeout();
				form = params.getHttpParams();
				headers = params.getHttpCommuParams();
			} else {
				XMLmanager xml = new XMLmanager();
				url = xml.getNodeString(BaseApplication.getApp(), "commu.xml", "url");
				timeout = xml.getNodeInt(BaseApplication.getApp(), "commu.xml", "timeout");
			}
			StringBuilder body = new StringBuilder();
			if (form != null) {
				for (Map.Entry<String, String> e : form.entrySet()) {
					// The separator goes before every pair except the first. For example, {a=1,
					// b=x y} becomes "a=1&b=x+y". Pair order follows the map's iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			byte[] resp = post(url, body.toString().getBytes("UTF-8"),
					"application/x-www-form-urlencoded;charset=UTF-8", headers, timeout, listener);
			// Status 4 is reported only after post has returned a body from an HTTP 200 reply.
			listener.OnStatus(4, resp);
		} catch (InitException e) {
			listener.OnError(e.getErrorCode(), e.getMessage());
		} catch (ConnectException e) {
			listener.OnError(e.getErrorCode(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported with code 4, the same code as a send failure.
			listener.OnError(4, e.getMessage());
		}
	}

	/**
	 * 发送一次 POST 并返回响应体；进度 1 连接中、2 已连接、3 已发送。出错时错误码为出错环节：
	 * 3 连接，4 发送，5 接收。
	 */
	static byte[] post(String url, byte[] body, String contentType, Map<String, String> headers,
					   int timeout, CommuListener listener) throws ConnectException {
		LogUtil.i(HttpPostCommu.class, "POST " + url);
		// phase starts at 3, so failures while opening or connecting count as connect errors. It
		// moves to 4 and then 5 only after the previous step succeeds.
		int phase = 3;
		HttpURLConnection conn = null;
		try {
			listener.OnStatus(1, null);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// timeout is in seconds, so 30 gives 30000 ms for both connecting and reading. For
			// HttpURLConnection a value of 0 means no limit.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			conn.connect();
			listener.OnStatus(2, null);
			phase = 4;
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			listener.OnStatus(3, null);
			phase = 5;
			int code = conn.getResponseCode();
			// For codes of 400 and above the error stream is read, so the server's error text can
			// go into the exception message.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream resp = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// The loop stops at end of stream, or at once when no stream is available.
			while (in != null && (len = in.read(buf)) > 0) {
				resp.write(buf, 0, len);
			}
			// Any code other than 200, including other 2xx codes, becomes an IOException. The
			// catch turns it into a phase-5 ConnectException that carries the status and the body.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + resp.toString("UTF-8"));
			}
			return resp.toByteArray();
		} catch (IOException e) {
			throw new ConnectException(phase, e.getMessage());
		} finally {
			// The connection is released on success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
