package com.lorrobex.zhixiaoer.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.salesuite.saf.eventbus.EventBus;

import com.lorrobex.zhixiaoer.utils.EventBusManager;

/**
 * 类BaseFragmentActivity是含有Fragment的Activity的基类。
 */
public class BaseFragmentActivity extends FragmentActivity {

	public EventBus mEventBus;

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
	}

}
