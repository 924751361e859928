package com.lorrobex.zhixiaoer.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的GridView
 * Used inside list rows and list headers: it measures every row at full height instead of
 * scrolling.
 */
public class ShowAllItemGridView extends GridView {

	public ShowAllItemGridView(Context context) {
		super(context);
	}

	public ShowAllItemGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowAllItemGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold (the top two bits carry the mode,
		// hence >> 2) makes GridView measure every row. Its height is then all rows together, and
		// it never scrolls.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
