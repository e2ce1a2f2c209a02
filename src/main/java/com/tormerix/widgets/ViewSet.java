/*
 * Reads the screen's width, height and density from the context's resources and logs them; nothing
 * is returned or stored.
 */
package com.tormerix.widgets;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tormerix.log.LogUtil;

/**
 * 屏幕参数。
 */
public class ViewSet {

	/** 读取屏幕宽高和密度 */
	public static void getScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		LogUtil.i(ViewSet.class, "屏幕宽度=" + dm.widthPixels + " 高度=" + dm.heightPixels
				+ " 密度=" + dm.density);
	}
}
