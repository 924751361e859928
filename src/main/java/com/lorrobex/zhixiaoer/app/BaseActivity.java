package com.lorrobex.zhixiaoer.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.salesuite.saf.eventbus.EventBus;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.utils.EventBusManager;

import java.lang.ref.WeakReference;

/**
 * 类BaseActivity是应用中Activity的基类，提供等待对话框和事件总线。
 */
public class BaseActivity extends Activity {

	protected final String TAG = getClass().getSimpleName();

	/**
	 * 是否需要手势检测，不需要的页面设置为false
	 */
	protected boolean mNeedGestureTest = true;

	public EventBus mEventBus;

	private Dialog mWaitDialog;

	/**
	 * 主线程的Handler，只持有Activity的弱引用；Activity销毁或结束后，消息不再处理。
	 */
	public static class MyHandler extends Handler {

		private final WeakReference<Activity> mActivity;

		public MyHandler(Activity activity) {
			super(Looper.getMainLooper());
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			Activity activity = mActivity.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			super.dispatchMessage(msg);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventBus = EventBusManager.getInstance();
		mEventBus.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBus.unregister(this);
		dismissDialog();
	}

	protected void showWaitDialog() {
		// 已经在显示时不再叠加新的对话框
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			return;
		}
		mWaitDialog = ProgressDialog.show(this, null,
				getString(R.string.global_load_message));
		mWaitDialog.setCancelable(false);
	}

	protected void dismissDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

}
