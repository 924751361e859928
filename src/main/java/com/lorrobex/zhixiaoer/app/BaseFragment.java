/*
 * Base fragment that, when created, picks up the application singleton and the shared event bus
 * and registers itself with that bus. It unregisters in onDestroy so a destroyed fragment stops
 * receiving events. It also offers a blocking progress dialog, opened by showWaitDialog and closed
 * by dismissDialog.
 */
package com.lorrobex.zhixiaoer.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import cn.salesuite.saf.app.SAFFragment;
import cn.salesuite.saf.eventbus.EventBus;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.utils.EventBusManager;

/**
 * 类BaseFragment添加跟Activity相同的属性设置。
 */
public class BaseFragment extends SAFFragment {
	
	/**
	 * 进入Fragment中，以下的几个属性必须初始化。
	 */
	
	public ZhiXiaoErApp mMainApp;
	
	private Dialog mWaitDialog;
	
	public EventBus mEventBus;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainApp = ZhiXiaoErApp.getInstance();
		mEventBus = EventBusManager.getInstance();
		mEventBus.register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mEventBus.unregister(this);
	}
	
	protected void showWaitDialog() {
		mWaitDialog = ProgressDialog.show(getActivity(), null,
				getString(R.string.global_load_message));
		// Not cancelable, so the dialog stays on screen until dismissDialog closes it.
		mWaitDialog.setCancelable(false);
		mWaitDialog.show();
	}
	
	protected void dismissDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

}
