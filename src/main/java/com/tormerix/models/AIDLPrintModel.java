/*
 * Reads one print item from a JSON object and uses defaults for missing keys: a left-aligned text
 * line of size 24 with empty content, neither bold nor italic. Values are fixed at construction
 * and exposed only through getters.
 */
package com.tormerix.models;

import org.json.JSONObject;

/**
 * 打印数据单元，对应打印 JSON "spos" 数组中的一个元素。
 * contentType：1 文本，2 调用方传入的下一张图片，3 一维码图片路径，4 二维码图片路径；
 * position：5 居左，6 居中，7 居右。
 */
public class AIDLPrintModel {
	private int contentType;
	private String content;
	private int size;
	private int position;
	private boolean bold;
	private boolean italic;

	public AIDLPrintModel(JSONObject json) {
		contentType = json.optInt("contentType", 1);
		content = json.optString("content", "");
		size = json.optInt("size", 24);
		position = json.optInt("position", 5);
		bold = json.optBoolean("bold", false);
		italic = json.optBoolean("italic", false);
	}

	public int getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public int getSize() {
		return size;
	}

	public int getPosition() {
		return position;
	}

	public boolean getBold() {
		return bold;
	}

	public boolean getItalic() {
		return italic;
	}
}
