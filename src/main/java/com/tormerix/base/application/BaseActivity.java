/*
 * Finishes the activity after a period with no user input. Each touch, key release, resume or
 * returned activity result cancels and re-posts one delayed timeout message on mHandler, and
 * leaving the foreground cancels it. The delay comes from the application's terminal parameters or
 * from setTimeoutSec. When the message arrives, handlerTimeoutMsg finishes the activity unless a
 * subclass overrides it.
 */
package com.tormerix.base.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormerix.log.LogUtil;

public class BaseActivity extends Activity {
	private static final int MSG_TIME_OUT = 30;

	protected Handler mHandler;
	protected BaseApplication mApp;
	private long mTimeoutSec = 0;

	public BaseActivity() {
		// The handler is bound to the looper of the thread that constructs the activity, so the
		// timeout callback runs on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TIME_OUT:
					handlerTimeoutMsg();
					break;
				default:
					break;
				}
			}

		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object must be a BaseApplication or a subclass, or this cast throws
		// ClassCastException.
		mApp=(BaseApplication) getApplicationContext();
		if (mApp.mTerm !=null){
			// The idle timeout string must be a decimal number for parseLong. Without terminal
			// parameters the timeout stays 0.
			mTimeoutSec = Long.parseLong(mApp.mTerm.getIdleTimeoutSec());
		}
		//不随重力感应旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(getClass(),"onDestroy");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		LogUtil.i(BaseActivity.class,"onPause");
		// Cancelling here, in onSaveInstanceState and in onUserLeaveHint keeps a hidden activity
		// from being finished; onResume posts the message again.
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LogUtil.i(getClass(),"onResume");
		resetTimeOut();
		super.onResume();
	}
	public void resetTimeOut() {
		// 重新设置 超时消息
		mHandler.removeMessages(MSG_TIME_OUT);
		// The delay is in milliseconds, so 30 seconds gives 30000; a zero timeout posts the
		// message with no delay.
		mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, mTimeoutSec * 1000);
	}

	protected void handlerTimeoutMsg() {
		// 超时处理 强制关闭
		finish();
	}
	public void setTimeoutSec(long timeoutSec){
		mTimeoutSec = timeoutSec;
		LogUtil.i(getClass(),"setTimeoutSec" + mTimeoutSec);
		resetTimeOut();
		
	}

	protected long getTimeoutSec(){
		return mTimeoutSec ;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.i(getClass(),"onSaveInstanceState");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onUserLeaveHint() {
		LogUtil.i(getClass(),"onUserLeaveHint");
		mHandler.removeMessages(MSG_TIME_OUT);
		super.onUserLeaveHint();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.i(getClass(),"onTouchEvent");
		resetTimeOut();
		return super.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch routed to the window restarts the countdown, even one a child view consumes;
		// onTouchEvent only sees touches no view handled.
		resetTimeOut();
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.i(getClass(),"onKeyUp" + keyCode);
		resetTimeOut();
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		resetTimeOut();
		super.onActivityResult(requestCode, resultCode, data);
	}
	public Handler getHandler(){
		return mHandler;
	}

}
