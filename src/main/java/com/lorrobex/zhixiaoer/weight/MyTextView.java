/*
 * A plain TextView whose hasFocusable always returns false, so it never reports itself or any
 * child as focusable to its parent.
 */
package com.lorrobex.zhixiaoer.weight;

import android.content.Context;
import android.widget.TextView;

/**
 * 用于拦截无用点击事件
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}
	/* 始终返回false，使该组件不被视为可获得焦点
	 * @see android.view.View#hasFocusable()
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}

}
