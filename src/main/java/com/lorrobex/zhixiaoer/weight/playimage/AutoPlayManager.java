package com.lorrobex.zhixiaoer.weight.playimage;

import android.os.Handler;
import android.os.Looper;

/**
 * 图片轮播的自动播放
 * Once enabled, loop() moves the banner to the next picture after the first delay and then at
 * every interval, for the given number of plays.
 */
public class AutoPlayManager {
	private ImageIndicatorView mImageIndicatorView;
	private boolean mBroadcastEnable = false;
	// 播放次数
	private int mBroadcastTimes = Integer.MAX_VALUE;
	private int mPlayedTimes = 0;
	private long mStartMils = 3000L;
	private long mIntevelMils = 3000L;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mBroadcastEnable || mPlayedTimes >= mBroadcastTimes) {
				return;
			}
			mImageIndicatorView.showNext();
			mPlayedTimes++;
			if (mPlayedTimes < mBroadcastTimes) {
				mHandler.postDelayed(this, mIntevelMils);
			}
		}
	};

	public AutoPlayManager(ImageIndicatorView imageIndicatorView) {
		mImageIndicatorView = imageIndicatorView;
	}

	public void setBroadcastEnable(boolean broadcastEnable) {
		mBroadcastEnable = broadcastEnable;
	}

	public void setBroadCastTimes(int broadcastTimes) {
		mBroadcastTimes = broadcastTimes;
	}

	/**
	 * @param startMils   delay before the first move
	 * @param intevelMils delay between two moves
	 */
	public void setBroadcastTimeIntevel(long startMils, long intevelMils) {
		mStartMils = startMils;
		mIntevelMils = intevelMils;
	}

	/**
	 * Starts playing from now, counting the plays again; does nothing unless enabled.
	 */
	public void loop() {
		if (!mBroadcastEnable) {
			return;
		}
		mHandler.removeCallbacks(mPlayRunnable);
		mPlayedTimes = 0;
		mHandler.postDelayed(mPlayRunnable, mStartMils);
	}
}
