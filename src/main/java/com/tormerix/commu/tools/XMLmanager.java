/*
 * Reads the text of the first element with a given name from an asset XML file. getNodeInt builds
 * on getNodeString, and getCommuType maps a transport name to its numeric type. A missing file, a
 * parse error, a missing node and a non-numeric value each become InitException code 10.
 */
package com.tormerix.commu.tools;

import android.content.Context;
import android.util.Xml;

import com.tormerix.commu.exception.InitException;
import com.tormerix.log.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 读取 assets 下 XML 配置文件中某个节点的文本，例如 config.xml 的 &lt;debug&gt;1&lt;/debug&gt;。
 */
public class XMLmanager {

	public String getNodeString(Context context, String fileName, String nodeName) throws InitException {
		// try-with-resources closes the asset stream both on return and on error.
		try (InputStream in = context.getAssets().open(fileName)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The first element with that name matches at any depth. nextText reads its text,
				// which is then trimmed, so "<timeout> 30 </timeout>" gives "30".
				if (event == XmlPullParser.START_TAG && nodeName.equals(parser.getName())) {
					String value = parser.nextText().trim();
					LogUtil.i(getClass(), fileName + " " + nodeName + " = " + value);
					return value;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			throw new InitException(10, "读取" + fileName + "出错: " + e.getMessage());
		}
		// Reached only when the document ends without a match.
		throw new InitException(10, fileName + "中没有节点" + nodeName);
	}

	public int getNodeInt(Context context, String fileName, String nodeName) throws InitException {
		String value = getNodeString(context, fileName, nodeName);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new InitException(10, fileName + "节点" + nodeName + "不是整数: " + value);
		}
	}

	/**
	 * 通信方式名称转通信类型：socket 0，http 1，webservice 5，也可直接写数字；其他返回 999（不支持）。
	 */
	public int getCommuType(String type) {
		// Input is trimmed and lowercased first. For example, " HTTP " gives 1, "2" gives 2 and
		// "ftp" gives 999.
		switch (type.trim().toLowerCase()) {
			case "socket":
				return 0;
			case "http":
				return 1;
			case "webservice":
				return 5;
			default:
				try {
					return Integer.parseInt(type.trim());
				} catch (NumberFormatException e) {
					return 999;
				}
		}
	}
}
