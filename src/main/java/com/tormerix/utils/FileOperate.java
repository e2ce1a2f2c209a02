/*
 * Copies one bundled asset into a directory on the device file system, creating the directory
 * first and streaming the data in 4 KB chunks.
 */
package com.tormerix.utils;

import android.content.Context;

import com.tormerix.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileOperate {

	/**
	 * 把 assets 中的文件拷贝到 destDir/destFileName（目录不存在时创建）
	 */
	public static void copyFileToSD(Context context, String assetName, String destDir, String destFileName) {
		File dir = new File(destDir);
		dir.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(new File(dir, destFileName));
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream; the loop also stops on a 0-byte read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// A failed copy is only logged, so the caller gets no error and a partly written file
			// may remain.
			LogUtil.e(FileOperate.class, "拷贝文件失败 " + assetName + " : " + e.getMessage());
		} finally {
			try {
				// Streams that were never opened stay null and are skipped.
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
