/*
 * A sticky Service that runs one background poll loop. Each start command calls
 * startRequestNotificationThread, which creates a thread only when none is alive. The thread waits
 * defaultTime seconds and starts a login check when UserBaseInfo reports the user is not within
 * the hour. It then asks NotificationRequestManager to fetch notifications, and repeats for as
 * long as the process lives.
 */
package com.lorrobex.zhixiaoer.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.manager.LoginManager;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

import java.util.Random;

public class ZhiXiaoErNotificationService extends Service implements NotificationRequestManager.NotificationRequestListener {

	private Thread mRequestNotificationInfoThread;

	/**
	 * nextInt(300) + 300 yields a value from 300 to 599.
	 */
	private int randomTryBase = new Random().nextInt(300) + 300;
	/**
	 * The number of seconds between polls.
	 */
	private int defaultTime = 10;

	public ZhiXiaoErNotificationService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY, the system may restart the service with a null intent. The extra is
		// only logged.
		if (intent != null) {
			String mStartReason = intent.getStringExtra("startservice");
			if (mStartReason != null) {
				Log.d("zhangyw", "start_reasron =" + mStartReason);
			}
		}
		getNotificationInfo();
		return START_STICKY;
	}

	private void getNotificationInfo() {
		startRequestNotificationThread();
	}

	@Override
	public void requestNotificationSuccess() {

	}

	@Override
	public void requestNotificationError() {

	}

	protected synchronized void startRequestNotificationThread() {
		// synchronized together with the isAlive check keeps repeated start commands from
		// launching a second loop.
		if (mRequestNotificationInfoThread == null || !mRequestNotificationInfoThread.isAlive()) {
			mRequestNotificationInfoThread = new Thread() {
				private int timeDelay() {

					return defaultTime;
				}

				@Override
				public void run() {
					while (true) {
						int remainingSeconds = timeDelay();
						// Counts down in one-second sleeps. An interrupt is logged without
						// decrementing, so the full wait still elapses.
						while (remainingSeconds > 0) {
							try {
								Thread.sleep(1000);
								remainingSeconds = remainingSeconds - 1;
							} catch (InterruptedException ie) {
								CommonLogUtils.commonPrintLogDebug("zhangyw",
										"mRequestNotificationInfoThread info exception !  remainingSeconds ="
												+ remainingSeconds);
							}
						}
						// The login check runs before the fetch whenever the one-hour test fails.
						if (!UserBaseInfo.currentUser().isOneHourInner()) {
							LoginManager.getInstance(ZhiXiaoErNotificationService.this).startLoginCheck();
						}
						NotificationRequestManager.getInstance(getApplicationContext()).startGetSystemNotification();
					}
				}
			};
			mRequestNotificationInfoThread.setName("Request Notification info");
			// As a daemon thread, the loop does not keep the JVM alive on its own.
			mRequestNotificationInfoThread.setDaemon(true);
			mRequestNotificationInfoThread.start();
		}
	}

}
