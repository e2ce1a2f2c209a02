package com.tormerix.define;

import com.tormerix.base.application.BaseApplication;

/**
 * 常量定义
 */
public class ConstParam {

	/** 终端文件根目录（应用私有目录，无需存储权限），以 "/" 结尾 */
	public static final String SD_Path = BaseApplication.getInstance().getFilesDir().getPath() + "/";

	/** 打印图片（签名、票据图片）保存目录 */
	public static final String BILL_Path = SD_Path + "bill/";

	/** 从 assets 拷贝出来的打印字体目录，与 SD_Path + "fonts/" 相同 */
	public static final String ASSERT_FONTS_Path = SD_Path + "fonts/";

	/** 代收交易的返还金额（分） */
	public static final String CashCollectionReturnAmt = "0";

	/** 交易介质：接触式IC卡（与 BaseApplication.CardType 的取值一致） */
	public static final int BUSI_ICC = 259;

	/** 交易介质：非接卡 */
	public static final int BUSI_PICC = 260;
}
