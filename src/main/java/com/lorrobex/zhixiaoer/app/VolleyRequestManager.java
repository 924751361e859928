package com.lorrobex.zhixiaoer.app;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 类VolleyRequestManager持有应用唯一的网络请求队列
 */
public class VolleyRequestManager {

	private static RequestQueue mRequestQueue;

	private VolleyRequestManager() {
	}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
