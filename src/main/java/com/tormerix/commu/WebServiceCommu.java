/*
 * Makes a SOAP 1.1 call by writing the envelope as text, posting it through HttpPostCommu.post and
 * parsing the reply with a pull parser into a ksoap2 SoapObject. dataCommu takes the url,
 * namespace, method and timeout from CommuParams, with namespace and method coming from the header
 * map, or from commu.xml. It returns the parsed result, also stores it in Commu's webRecv, and
 * reports the raw bytes as status 4. Any failure goes to OnError and the method returns null.
 * parseResponse finds Body and passes its first child to readValue, which recurses so that nested
 * elements become nested SoapObjects and leaf elements become strings.
 */
package com.tormerix.commu;

import android.util.Xml;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.log.LogUtil;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * WebService（SOAP 1.1）通信：调用 namespace 下的 method，参数为 httpParams；
 * 返回响应体中的结果元素（子元素为属性）。params 为 null 时从 commu.xml 读取 url、namespace、method、timeout（秒）。
 */
public class WebServiceCommu {

	public SoapObject dataCommu(CommuParams params, CommuListener listener) {
		try {
			String url;
			String namespace;
			String method;
			int timeout;
			Map<String, String> props = null;
			if (params != null) {
				// Without a header map an empty one is used, so namespace and method are null and
				// the check below fails with code 2.
				Map<String, String> soap = params.getHttpCommuParams() != null
						? params.getHttpCommuParams() : new HashMap<String, String>();
				url = params.getURL();
				namespace = soap.get("namespace");
				method = soap.get("method");
				timeout = params.getTimeout();
				props = params.getHttpParams();
			} else {
				XMLmanager xml = new XMLmanager();
				url = xml.getNodeString(BaseApplication.getApp(), "commu.xml", "url");
				namespace = xml.getNodeString(BaseApplication.getApp(), "commu.xml", "namespace");
				method = xml.getNodeString(BaseApplication.getApp(), "commu.xml", "method");
				timeout = xml.getNodeInt(BaseApplication.getApp(), "commu.xml", "timeout");
			}
			// A node missing from commu.xml already throws InitException 10 inside XMLmanager, so
			// this check mainly applies to the params path.
			if (url == null || namespace == null || method == null) {
				throw new InitException(2, "WebService参数未设置");
			}
			StringBuilder body = new StringBuilder();
			body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
					.append("<n0:").append(method).append(" xmlns:n0=\"").append(escape(namespace)).append("\">");
			if (props != null) {
				for (Map.Entry<String, String> e : props.entrySet()) {
					body.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
							.append("</").append(e.getKey()).append('>');
				}
			}
			body.append("</n0:").append(method).append("></soap:Body></soap:Envelope>");
			Map<String, String> headers = new HashMap<>();
			// The namespace and method are joined with no separator and then quoted. For example,
			// "urn:pay/" and "Login" give "urn:pay/Login" in quotes.
			headers.put("SOAPAction", "\"" + namespace + method + "\"");
			byte[] resp = HttpPostCommu.post(url, body.toString().getBytes("UTF-8"),
					"text/xml;charset=utf-8", headers, timeout, listener);
			SoapObject result = parseResponse(resp);
			// Status 4 comes after parsing, so a reply that fails to parse reaches OnError and
			// never status 4.
			Commu.getInstence().webRecv = result;
			listener.OnStatus(4, resp);
			return result;
		} catch (InitException e) {
			listener.OnError(e.getErrorCode(), e.getMessage());
		} catch (ConnectException e) {
			listener.OnError(e.getErrorCode(), e.getMessage());
		} catch (Exception e) {
			LogUtil.e(getClass(), e);
			listener.OnError(5, "WebService响应解析失败: " + e.getMessage());
		}
		return null;
	}

	/** 取 Body 下的第一个元素；Fault 作为错误抛出 */
	private SoapObject parseResponse(byte[] resp) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(resp), "UTF-8");
		// With namespace processing on, getName gives the local name, so Body matches under any
		// prefix. Reaching END_DOCUMENT first throws.
		while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new Exception("响应中没有 Body");
			}
		}
		// nextTag skips whitespace to the first child of Body, which is either the result element
		// or a Fault.
		parser.nextTag();
		String namespace = parser.getNamespace();
		String name = parser.getName();
		if ("Fault".equals(name)) {
			// The whole reply becomes the message, so the listener sees the raw XML under code 5.
			throw new Exception(new String(resp, "UTF-8"));
		}
		Object value = readValue(parser);
		// When the result element holds only text, an empty SoapObject with that element's name is
		// returned and the text is not kept.
		return value instanceof SoapObject ? (SoapObject) value : new SoapObject(namespace, name);
	}

	/** 读取当前元素：有子元素时返回 SoapObject（子元素为属性），否则返回文本 */
	private Object readValue(XmlPullParser parser) throws Exception {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		SoapObject soap = null;
		int event;
		// The loop runs until this element's own END_TAG; the recursive call consumes each child's
		// end tag. For example, <r><a>1</a><b>2</b></r> gives SoapObject r with a="1" and b="2".
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				if (soap == null) {
					soap = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				soap.addProperty(child, readValue(parser));
			}
		}
		return soap != null ? soap : text.toString();
	}

	private static String escape(String s) {
		// & is replaced first so the entities added by the later replacements are not escaped
		// again. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
