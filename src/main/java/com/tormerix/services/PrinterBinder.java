/*
 * Turns a JSON print job plus optional bitmaps into one printer cache and prints it, reporting
 * progress to an OnPrinterListener. print and printNoFeed take the shared ServiceLock, parse the
 * "spos" array into AIDLPrintModel tasks on the static AIDLPrintTaskManager, and pass each task to
 * PrintModel, which sets alignment and font parameters and appends text or BMP files to the cache.
 * Completion and errors arrive later on mPrintEventListener, which uses the stored callback and
 * CallBackCount, releases the lock and re-enables key stepping. Font, gray and line-space setters
 * each read the printer Parameters, change one field and write them back.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.define.ConstParam;
import com.tormerix.log.LogUtil;
import com.tormerix.models.AIDLPrintModel;
import com.tormerix.models.AIDLPrintTaskManager;
import com.tormerix.utils.FileOperate;
import com.tormerix.utils.SaveBitmap;
import com.pos.sdk.printer.PosPrintStateInfo;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.printer.PosPrinter.Parameters;
import com.pos.sdk.printer.PosPrinterInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrinterBinder{
	private static String TAG = "AIDLPrinterService";

	/**
	 * Negative codes passed to OnPrinterListener.onError for paper-out, overheat and every other
	 * failure, including a malformed JSON job.
	 */
	public static final int PRINTER_ERROR_OTHER = -40005; // 其他错误
	public static final int PRINTER_ERROR_NO_PAPER = -40002; // 打印机缺纸
	public static final int PRINTER_ERROR_OVER_HEAT = -40003; // 打印机过热
	private static String bmp_url = ConstParam.BILL_Path + "sign" + "/sign"
			+ "/bmp.bmp";
	/**
	 * Static and overwritten by PrintModel with the path of the most recent bitmap, so its initial
	 * value only lasts until the first image task.
	 */
	private static String jpg_url = ConstParam.BILL_Path + "sign" + "/sign"
			+ "/jpg.bmp";
	private static int ScreenSize = 348;

	/**
	 * Replaced at the start of each print call and read later by mPrintEventListener, so events
	 * always report to the most recent caller.
	 */
	private OnPrinterListener printer_callback = null;
	private Context mContext;

	/**
	 * Cursor into the bitmaps array for image tasks; reset to 0 after each job is built so the
	 * next job starts from bitmaps[0].
	 */
	private int index = 0;
	/**
	 * Extra blank lines that print appends after the fixed three; set by printBottomFeedLine and
	 * kept across jobs.
	 */
	private int feedlineNum = 0;
	private JSONObject Jpaser = null;
	private String feedline = "";
	private PosPrinter mPosPrinter = null;

	/**
	 * Reset to 1 per job; onError decrements it, so only the first onError is reported, and onInfo
	 * is silenced after that as well.
	 */
	private int CallBackCount = 1; // 打印回调结果次数
	/**
	 * Opens the printer once per instance and, if at least one printer exists, reads printer 0's
	 * info only to log its X pixel width, unless that width is 1048575.
	 */
	public PrinterBinder(Context mContext) {
		this.mContext = mContext;
		if (mPosPrinter == null) {
			mPosPrinter = PosPrinter.open();
			if (PosPrinter.getNumberOfPrinters() > 0) {
				PosPrinterInfo mPrinterInfo = new PosPrinterInfo();
				PosPrinter.getPrinterInfo(0, mPrinterInfo);
				if (mPrinterInfo.mPixelX != 1048575) {
					// 当前打印机X轴象素点长度
					LogUtil.i(getClass(), "获取打印机X轴象素点长度为"
							+ mPrinterInfo.mPixelX);
				}
			}
		}
	}

	/**
	 * If the lock is already held, returns without calling the callback. Otherwise builds the
	 * whole cache, calls onStart, appends the bottom feed and starts printing; the result comes
	 * later through mPrintEventListener.
	 */
	public void print(String mData, final Bitmap[] bitmaps,
			OnPrinterListener callback) throws Exception {
	
		if(!ServiceLock.getService()){
			return;
		}
		CallBackCount = 1;
		// Key stepping is turned off for the duration of the job and turned back on by the
		// listener or the JSON error path.
		setPrintStepEnable(false);
		this.printer_callback = callback;
		try {
			Jpaser = new JSONObject(mData);
			LogUtil.i(getClass(), "-------获取打印单元数据------");
			JSONArray mArray = Jpaser.getJSONArray("spos");
			for (int i = 0; i < mArray.length(); i++) {
				LogUtil.i(getClass(), "获取第" + (i + 1) + "JSON数据");
				JSONObject mItems = mArray.getJSONObject(i);
				AIDLPrintModel mViewModel = new AIDLPrintModel(mItems);
				AIDLPrintTaskManager.addTask(mViewModel);
			}

			LogUtil.i(getClass(), "-------开始打印数据------");
			// Clears whatever a previous job left in the cache before any new content is appended.
			mPosPrinter.cleanCache();

			// 设置一个监听器。
			mPosPrinter.setOnEventListener(mPrintEventListener);

			// Each task is appended in array order, so the printed layout follows the order of
			// items in "spos".
			for (int i = 0; i < AIDLPrintTaskManager.getTaskSize(); i++) {
				LogUtil.i(getClass(), "组织第" + (i + 1) + "条打印数据");
				PrintModel(AIDLPrintTaskManager.getTask(i), bitmaps);
			}
			// Tasks are static and shared, so they are cleared right after the cache is built so
			// the next job does not print them again.
			AIDLPrintTaskManager.clearTask();
			index = 0;
			LogUtil.i(getClass(), "-------onStart()------");
			printer_callback.onStart();

			LogUtil.i(getClass(), "-------组织feedline------");
			// Always three newlines plus feedlineNum more; for example, feedlineNum 2 gives five
			// newlines after the content.
			feedline = "\n\n\n";
			for (int l = 0; l < feedlineNum; l++) {
				feedline = feedline + "\n";
			}
			mPosPrinter.addTextToCurCache(feedline);
			LogUtil.i(getClass(), "-------Print()------");
			mPosPrinter.print();
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON parse failure undoes the job setup (step keys, task list, lock) before
			// reporting PRINTER_ERROR_OTHER; other exceptions propagate to the caller.
			setPrintStepEnable(true);
			AIDLPrintTaskManager.clearTask();
			ServiceLock.freeService();
			printer_callback.onError(PRINTER_ERROR_OTHER, "其他错误");
		}
	}

	/**
	 * Same flow as print but without the trailing feed lines, so paper stops right after the last
	 * item.
	 */
	public void printNoFeed(String mData, final Bitmap[] bitmaps,
			OnPrinterListener callback) throws Exception {
		
		if(!ServiceLock.getService()){
			return;
		}
		CallBackCount = 1;
		setPrintStepEnable(false);
		this.printer_callback = callback;
		try {
			Jpaser = new JSONObject(mData);
			LogUtil.i(getClass(), "-------获取打印单元数据------");
			JSONArray mArray = Jpaser.getJSONArray("spos");
			for (int i = 0; i < mArray.length(); i++) {
				LogUtil.i(getClass(), "获取第" + (i + 1) + "JSON数据");
				JSONObject mItems = mArray.getJSONObject(i);
				AIDLPrintModel mViewModel = new AIDLPrintModel(mItems);
				AIDLPrintTaskManager.addTask(mViewModel);
			}

			LogUtil.i(getClass(), "-------开始打印数据------");
			mPosPrinter.cleanCache();
			// 设置一个监听器。
			mPosPrinter.setOnEventListener(mPrintEventListener);

			for (int i = 0; i < AIDLPrintTaskManager.getTaskSize(); i++) {
				LogUtil.i(getClass(), "组织第" + (i + 1) + "条打印数据");
				PrintModel(AIDLPrintTaskManager.getTask(i), bitmaps);
			}
			AIDLPrintTaskManager.clearTask();
			index = 0;
			LogUtil.i(getClass(), "-------onStart()------");
			printer_callback.onStart();

			LogUtil.i(getClass(), "-------Print()------");
			mPosPrinter.print();
		} catch (JSONException e) {
			e.printStackTrace();
			setPrintStepEnable(true);
			AIDLPrintTaskManager.clearTask();
			ServiceLock.freeService();
			printer_callback.onError(PRINTER_ERROR_OTHER, "其他错误");
		}
	}

	/**
	 * Only stores the count; it takes effect on the next print call, not on printNoFeed.
	 */
	public void printBottomFeedLine(int line) throws Exception {
		feedlineNum = line;
	}

	/**
	 * Content type 1 is text, 2 the next caller bitmap, 3 and 4 a BMP file path in getContent.
	 * Position 5, 6 and 7 map to align 0, 1 and 2; any other type adds nothing.
	 */
	public void PrintModel(AIDLPrintModel model, final Bitmap[] bitmaps) {
		final Parameters mParameters = mPosPrinter.getParameters();
		final PosPrintStateInfo mStateInfo = new PosPrintStateInfo();

		switch (model.getContentType()) {
		case 1: // 增加文本打印数据
			LogUtil.i(getClass(), "-------增加文本打印数据------");
			
			LogUtil.i(getClass(), "-------设置字体大小:"+model.getSize());
			mParameters.setFontSize(model.getSize());
			LogUtil.i(getClass(), "-------增加文本打印数据1------");
			LogUtil.i(getClass(),"加粗 = "+model.getBold());
			LogUtil.i(getClass(),"斜体 = "+model.getItalic());
			// Font effect codes: bold and italic 3, bold only 1, italic only 2, neither 0.
			if(model.getBold() && model.getItalic()){
				LogUtil.i(getClass(), "加粗斜体 ");
				mParameters.setFontEffet(3);
			}else if(model.getBold() && !model.getItalic()){
				LogUtil.i(getClass(), "加粗");
				mParameters.setFontEffet(1);
			}else if(model.getItalic() && !model.getBold()){
				LogUtil.i(getClass(), "斜体");
				mParameters.setFontEffet(2);
			}else{
				LogUtil.i(getClass(), "正常");
				mParameters.setFontEffet(0);
			}
			
			
			switch (model.getPosition()) {
			case 5:
				mParameters.setPrintAlign(0);
				mPosPrinter.setParameters(mParameters);
				mPosPrinter.addTextToCurCache(model.getContent());
				LogUtil.i(getClass(), "left");

				break;
			case 6:
				mParameters.setPrintAlign(1);
				mPosPrinter.setParameters(mParameters);
				mPosPrinter.addTextToCurCache(model.getContent());
				LogUtil.i(getClass(), "center");

				break;
			case 7:
				mParameters.setPrintAlign(2);
				mPosPrinter.setParameters(mParameters);
				mPosPrinter.addTextToCurCache(model.getContent());
				LogUtil.i(getClass(), "right");

				break;
			// For text only, an unknown position still prints, left aligned; image tasks with such
			// a position are dropped.
			default:
				mParameters.setPrintAlign(0);
				mPosPrinter.setParameters(mParameters);
				mPosPrinter.addTextToCurCache(model.getContent());
				LogUtil.i(getClass(), "left");

				break;
			}
			break;
		case 2: // 增加JPG图片数据
			LogUtil.i(getClass(), "-------增加JPG图片数据------");
			// Bitmaps are consumed in the order type-2 items appear. An item past the end of the
			// array or on a null entry is skipped without advancing the cursor.
			if (bitmaps != null && index < bitmaps.length && bitmaps[index] != null) {
				Bitmap mBitmap = bitmaps[index++];
				mBitmap = getFixedBitmap(mBitmap);
				int mWidth = mBitmap.getWidth();
				SaveBitmap mSaveBitmap = new SaveBitmap();
				// The file is named after the already-incremented index, so the first image
				// becomes jpg1.bmp and is read back from ConstParam.BILL_Path under that name.
				mSaveBitmap.saveBmp(mBitmap, "jpg" + index + ".bmp");
				jpg_url = ConstParam.BILL_Path + "jpg" + index + ".bmp";
				LogUtil.i(getClass(), "路径:" + jpg_url + " 宽度为:" + mWidth);
				// Only images whose width is a multiple of 8 are added; getFixedBitmap trims
				// widths to such a value beforehand.
				if (mWidth % 8 == 0) {
					switch (model.getPosition()) {
					case 5:
						mParameters.setPrintAlign(0);
						mPosPrinter.setParameters(mParameters);
						mPosPrinter.addBmpToCurCache(jpg_url);
						break;
					case 6:
						mParameters.setPrintAlign(1);
						mPosPrinter.setParameters(mParameters);
						mPosPrinter.addBmpToCurCache(jpg_url);
						break;
					case 7:
						mParameters.setPrintAlign(2);
						mPosPrinter.setParameters(mParameters);
						mPosPrinter.addBmpToCurCache(jpg_url);
						break;
					// Image tasks with a position outside 5 to 7 are not added to the cache at
					// all.
					default:
						break;
					}
				}
			}
			break;
		case 3://一维码
			LogUtil.i(getClass(), "-------增加一维码图片数据------");
			LogUtil.i(getClass(), "路径:" + model.getContent() + " 宽度为:"
					+ model.getSize());
			// getSize is used as the image width here; a width that is not a multiple of 8 skips
			// the code entirely.
			if (model.getSize() % 8 == 0) {
				switch (model.getPosition()) {
				case 5:
					mParameters.setPrintAlign(0);
					mPosPrinter.setParameters(mParameters);
					mPosPrinter.addBmpToCurCache(model.getContent());
					break;
				case 6:
					mParameters.setPrintAlign(1);
					mPosPrinter.setParameters(mParameters);
					mPosPrinter.addBmpToCurCache(model.getContent());
					break;
				case 7:
					mParameters.setPrintAlign(2);
					mPosPrinter.setParameters(mParameters);
					mPosPrinter.addBmpToCurCache(model.getContent());
					break;
				default:
					break;
				}
			}
			break;
		case 4://二维码
			LogUtil.i(getClass(), "-------增加二维码图片数据------");
			LogUtil.i(getClass(), "路径:" + model.getContent() + " 宽度为:"
					+ model.getSize());
			if (model.getSize() % 8 == 0) {
				switch (model.getPosition()) {
				case 5:
					mParameters.setPrintAlign(0);
					mPosPrinter.setParameters(mParameters);
					mPosPrinter.addBmpToCurCache(model.getContent());
					break;
				case 6:
					mParameters.setPrintAlign(1);
					mPosPrinter.setParameters(mParameters);
					mPosPrinter.addBmpToCurCache(model.getContent());
					break;
				case 7:
					mParameters.setPrintAlign(2);
					mPosPrinter.setParameters(mParameters);
					mPosPrinter.addBmpToCurCache(model.getContent());
					break;
				default:
					break;
				}
			}
			break;
		}
		LogUtil.i(getClass(), "添加数据成功");
	}

	/**
	 * Caps the width at 320, then drops the remainder mod 8 and rescales, keeping the height. For
	 * example, 300 wide gives fix 4 and a 296 bitmap; 500 wide becomes 320, which needs no trim.
	 */
	public Bitmap getFixedBitmap(Bitmap bitmap) {
		int fix = 0;
		LogUtil.i(getClass(), "getFixedBitmap");
		LogUtil.i(getClass(), "原来width = " + bitmap.getWidth()+ " 原来height = " + bitmap.getHeight());
		int mWidth = bitmap.getWidth();
		int mHeight = bitmap.getHeight();
		if (mWidth > 320) {
			mWidth = 320;
		}
		int num = mWidth % 8;
		if (num != 0) {
			fix = num;
		}
		LogUtil.i(getClass(), "fix = " + fix);
		bitmap = Bitmap
				.createScaledBitmap(bitmap, mWidth - fix, mHeight, true);
		return bitmap;
	}

	/**
	 * 设置打印字体
	 * 
	 * @param mPath
	 * @throws Exception
	 */
	public void setPrintFont(String mPath) throws Exception {
		
		Parameters mParameters = mPosPrinter.getParameters();
		// Font names are resolved under /system/fonts/, so mPath is a file name there, not a full
		// path.
		mParameters.setFontName("/system/fonts/" + mPath);
		mPosPrinter.setParameters(mParameters);
	}

	/**
	 * 设置打印字体(asserts/fonts/目录下ttf字体)
	 * 
	 * @param mPath
	 * @throws Exception
	 */
	public void setPrintFontByAsserts(String mPath) throws Exception {
		
		// Copies the asset font into ConstParam.SD_Path fonts/ first, then points the printer at
		// ConstParam.ASSERT_FONTS_Path plus the same name.
		FileOperate.copyFileToSD(mContext, mPath,ConstParam.SD_Path + "fonts/", mPath);
		Parameters mParameters = mPosPrinter.getParameters();
		mParameters.setFontName(ConstParam.ASSERT_FONTS_Path+mPath);
		mPosPrinter.setParameters(mParameters);
	}


	/**
	 * true sets key-stroke stepping to 1, false to 0; print calls it with false and the listener
	 * and error paths call it with true.
	 */
	private void setPrintStepEnable(boolean flag) {
		Parameters mParameters = mPosPrinter.getParameters();
        if (flag) {
        	mParameters.setPrintStepByKeyStroke(1);
        } else {
        	mParameters.setPrintStepByKeyStroke(0);
        }
        mPosPrinter.setParameters(mParameters);
	}
	
	/**
	 * 走纸
	 * 
	 * @param line
	 *            走纸行数
	 * @throws Exception
	 */
	public void PrintStep(int line) throws Exception {
		// Feeds paper by broadcasting an intent with the line count rather than through
		// mPosPrinter, so it does not go through the print cache.
		Intent start_intent = new Intent("com.pos.action.PRINTER_PRINT_EMPTY_LINES");
		start_intent.putExtra("empty_line_cnt", line);
		mContext.sendBroadcast(start_intent);
	}

	/**
	 * 设置打印灰度
	 * 
	 * @param density
	 *            灰度
	 * @throws Exception
	 */
	public void setPrintGray(int density) throws Exception {
		Parameters mParameters = mPosPrinter.getParameters();
		mParameters.setPrintGray(density);
		mPosPrinter.setParameters(mParameters);
	}

	/**
	 * 设置行间距
	 * 
	 * @param space
	 *            行间距
	 * @throws Exception
	 */
	public void setLineSpace(int space) throws Exception {
		Parameters mParameters = mPosPrinter.getParameters();
		mParameters.setLineSpace(space);
		mPosPrinter.setParameters(mParameters);
	}

	/**
	 * Passes caller-built Parameters straight through, overriding whatever the other setters last
	 * applied.
	 */
	public void setParameters(Parameters parameters) throws Exception {
		mPosPrinter.setParameters(parameters);
	}

	public Parameters getParameters() throws Exception {
		return mPosPrinter.getParameters();
	}

	/**
	 * Installed on each print call; it reads the printer state, not the info argument, to choose
	 * the result.
	 */
	PosPrinter.EventListener mPrintEventListener = new PosPrinter.EventListener() {
		@Override
		public void onInfo(PosPrinter printer, int info, int extra) {
			PosPrintStateInfo mStateInfo = new PosPrintStateInfo();
			mPosPrinter.getPrintStateInfo(mStateInfo);
			int status = mStateInfo.mState;
			LogUtil.i(getClass(), "打印onInfo返回 status = " + status
					+ " what = " + info + " extra = " + extra);
			// State 1 is completion: the only onInfo case that calls onFinish and frees the lock.
			// States 4, 5 and 6 report an error and restore key stepping; any other state is
			// ignored.
			if (CallBackCount > 0) {
				switch (status) {
				case 1:
					printer_callback.onFinish();
					ServiceLock.freeService();
					setPrintStepEnable(true);
					break;
				case 4:// 缺纸
					printer_callback.onError(PRINTER_ERROR_NO_PAPER, "打印机缺纸");
					setPrintStepEnable(true);
					break;
				case 5:// 过热
					printer_callback.onError(PRINTER_ERROR_OVER_HEAT, "打印机过热");
					setPrintStepEnable(true);
					break;
				case 6:// 其他错误
					printer_callback.onError(PRINTER_ERROR_OTHER, "其他错误");
					setPrintStepEnable(true);
					break;
				}
			}
		}

		@Override
		public void onCursorChanged(PosPrinter printer, int old, int now,
									int total, int flag) {
		};

		@Override
		public void onError(PosPrinter printer, int status, int extra) {
			LogUtil.i(getClass(), "打印onError返回 status = " + status + " extra = "
					+ extra);
			// Maps status 1 to overheat, 2 to paper-out and anything else to other, then frees the
			// lock, restores stepping and decrements CallBackCount so later events for this job
			// are not reported.
			if (CallBackCount > 0) {
				switch (status) {
				case 1:// 过热
					printer_callback.onError(PRINTER_ERROR_OVER_HEAT, "打印机过热");
					break;
				case 2:// 缺纸
					printer_callback.onError(PRINTER_ERROR_NO_PAPER, "打印机缺纸");
					break;
				default:// 其他错误
					printer_callback.onError(PRINTER_ERROR_OTHER, "其他错误");
					break;
				}
				LogUtil.i(getClass(), "finishBroadcast---");
				LogUtil.i(getClass(), "unregister");
				ServiceLock.freeService();
				setPrintStepEnable(true);
				CallBackCount--;
			}
		}
	};

	/**
	 * Queries the current printer state and keeps it in mStatus for getErrorCode and getErrorMsg,
	 * so those reflect the last isBusy call.
	 */
	private class PrintStatus {
		private PosPrintStateInfo statInfo = null;
		private int mStatus = 0;

		/**
		 * 获取设备状态,之后所有的接口方法均可获取错误信息
		 *
		 * @return true：设备正忙，false：空闲或未初始化
		 */
		public boolean isBusy() {
			statInfo = new PosPrintStateInfo();
			mPosPrinter.getPrintStateInfo(statInfo);
			mStatus = statInfo.mState;
			// Any state other than 0 or 1 counts as busy, including the paper-out and overheat
			// states.
			if (mStatus != 1
					&& mStatus != 0) {
				LogUtil.i(getClass(), "打印机正忙! mStatus = " + mStatus + " details = "
						+ getPrinterErrorDetail(mStatus));
				return true;
			} else {
				return false;
			}
		}

		/**
		 * 最后一次的错误码
		 *
		 * @return 错误码
		 */
		public int getErrorCode() {
			return mStatus;
		}

		/**
		 * 最后一次的错误码的错误信息描述
		 *
		 * @return 错误信息描述字符串
		 */
		public String getErrorMsg() {
			return getPrinterErrorDetail(mStatus);
		}

		/**
		 * 根据错误状态码，返回错误详细描述
		 *
		 * @param state
		 *            错误状态码
		 * @return 错误状态码翻译字符串
		 */
		public String getPrinterErrorDetail(int state) {
			String mRet;
			switch (state) {
			case 2:
				mRet = "正在排版";
				break;
			case 3:
				mRet = "正在打印";
				break;
			case 4:
				mRet = "打印机缺纸";
				break;
			case 5:
				mRet = "打印机过热";
				break;
			// States 0 and 1 also fall here and read as unknown error.
			default:
				mRet = "未知错误";
				break;
			}
			return mRet;
		}
	}

}
