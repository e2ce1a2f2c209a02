/*
 * Encodes a Bitmap as an uncompressed 24-bit BMP in memory, a 54-byte header followed by bottom-up
 * rows, and writes it to a fixed bill directory, logging instead of throwing if the write fails.
 */
package com.tormerix.utils;

import android.graphics.Bitmap;

import com.tormerix.define.ConstParam;
import com.tormerix.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把位图保存为 24 位 BMP 文件，存放在 ConstParam.BILL_Path 目录下
 */
public class SaveBitmap {

	public void saveBmp(Bitmap bitmap, String fileName) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Rows pad to a multiple of 4 bytes: width 5 needs 15 bytes and gets 16.
		int rowSize = (width * 3 + 3) / 4 * 4; // 每行按 4 字节对齐
		int imageSize = rowSize * height;
		byte[] bmp = new byte[54 + imageSize];
		// 文件头 BITMAPFILEHEADER
		bmp[0] = 'B';
		bmp[1] = 'M';
		// Header fields are little-endian through putInt; the positive height marks the rows as
		// stored bottom-up.
		putInt(bmp, 2, bmp.length);
		putInt(bmp, 10, 54);
		// 信息头 BITMAPINFOHEADER
		putInt(bmp, 14, 40);
		putInt(bmp, 18, width);
		putInt(bmp, 22, height);
		bmp[26] = 1; // planes
		bmp[28] = 24; // 每像素位数
		putInt(bmp, 34, imageSize);
		// 像素数据自下而上，每像素 B G R
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			// Output row y takes source row height-1-y, so the first stored row is the bitmap's
			// bottom row.
			bitmap.getPixels(pixels, 0, width, 0, height - 1 - y, width, 1);
			int pos = 54 + y * rowSize;
			for (int x = 0; x < width; x++) {
				int c = pixels[x];
				// Color ints are ARGB, so the low byte is blue, then green, then red; alpha is
				// dropped and padding bytes stay 0 from allocation.
				bmp[pos++] = (byte) c;
				bmp[pos++] = (byte) (c >> 8);
				bmp[pos++] = (byte) (c >> 16);
			}
		}
		File dir = new File(ConstParam.BILL_Path);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			out.write(bmp);
		} catch (IOException e) {
			LogUtil.e(getClass(), "保存图片失败 " + fileName + " : " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Low byte first, as BMP header fields require.
	 */
	private static void putInt(byte[] buf, int off, int value) {
		buf[off] = (byte) value;
		buf[off + 1] = (byte) (value >> 8);
		buf[off + 2] = (byte) (value >> 16);
		buf[off + 3] = (byte) (value >> 24);
	}
}
