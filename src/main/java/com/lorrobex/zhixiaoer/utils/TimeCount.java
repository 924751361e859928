/*
 * Counts down with Android's CountDownTimer and forwards each tick's remaining milliseconds, then
 * the finish, to an optional callback; a null callback makes the timer silent. Counting begins
 * only after the inherited start() is called.
 */
package com.lorrobex.zhixiaoer.utils;

import android.os.CountDownTimer;

/**
 * @ClassName: TimeCount
 * @Description: (获取验证码的定时器) 
 */
public class TimeCount extends CountDownTimer {
    
    /**
     * A public field, so the callback can be swapped or cleared while the timer runs.
     */
    public TimeCountCallback mCallback;
	public TimeCount(long millisInFuture, long countDownInterval, TimeCountCallback callback) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		mCallback = callback;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
	    if (mCallback != null) {
	        mCallback.TimeCountFinish();
	    }
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
	    if (mCallback != null) {
            mCallback.TimeCountOnTick(millisUntilFinished);
        }
	}
	
	public interface TimeCountCallback {
	    public void TimeCountFinish();
	    
	    public void TimeCountOnTick(long millisUntilFinished);
	}
}
