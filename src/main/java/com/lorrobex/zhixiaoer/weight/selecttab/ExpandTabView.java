package com.lorrobex.zhixiaoer.weight.selecttab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.commoninterface.DataReadyNotificationShow;

import java.util.ArrayList;

/**
 * 筛选标签栏
 * One tab per title; tapping a tab opens its content view as a drop-down under the bar, tapping
 * it again (or the dimmed area, or back through onPressBack) closes it. The listener decides
 * whether a tab may open: false means its data is still coming, and notificationShow(true) opens
 * that tab once the data is there.
 */
public class ExpandTabView extends LinearLayout implements DataReadyNotificationShow {

	public interface OnButtonClickListener {
		/**
		 * @return true to open the tab's drop-down now, false when it has to wait for its data
		 */
		boolean onClick(int selectPosition);
	}

	// 下拉内容最多占标签栏下方高度的比例
	private static final float MAX_CONTENT_RATIO = 0.7f;

	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private OnButtonClickListener mOnButtonClickListener;
	private PopupWindow mPopupWindow;
	private MaxHeightLayout mContentLayout;
	// 当前展开的标签，-1表示没有
	private int mSelectPosition = -1;
	// 等待数据的标签，-1表示没有
	private int mWaitingPosition = -1;
	private Paint mLinePaint;
	private ShapeDrawable mArrowDown;
	private ShapeDrawable mArrowUp;
	private int mTextColor = 0xFF333333;
	private int mSelectedTextColor;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mSelectedTextColor = getResources().getColor(R.color.app_theme_color);
		mLinePaint = new Paint();
		mLinePaint.setColor(0xFFE5E5E5);
		mLinePaint.setStrokeWidth(1);
		mArrowDown = createArrow(false, 0xFF949393);
		mArrowUp = createArrow(true, mSelectedTextColor);
	}

	/**
	 * 标签文字与下拉内容按下标一一对应
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		closePopup();
		removeAllViews();
		mTabs.clear();
		mViews = viewArray;
		for (int i = 0; i < viewArray.size(); i++) {
			final int position = i;
			LinearLayout cell = new LinearLayout(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			TextView tab = new TextView(getContext());
			tab.setSingleLine();
			tab.setEllipsize(android.text.TextUtils.TruncateAt.END);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setCompoundDrawablePadding(dp(4));
			tab.setText(i < textArray.size() ? textArray.get(i) : "");
			cell.setPadding(dp(6), 0, dp(6), 0);
			cell.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			mTabs.add(tab);
		}
		refreshTabs();
	}

	public void setTitle(String text, int position) {
		if (position >= 0 && position < mTabs.size()) {
			mTabs.get(position).setText(text);
		}
	}

	public String getTitle(int position) {
		if (position >= 0 && position < mTabs.size()) {
			return mTabs.get(position).getText().toString();
		}
		return "";
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mOnButtonClickListener = listener;
	}

	/**
	 * 关闭展开的下拉框
	 * @return true if a drop-down was open
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			closePopup();
			return true;
		}
		return false;
	}

	/**
	 * Called when the data a tab was waiting for has arrived (true) or failed (false).
	 */
	@Override
	public void notificationShow(boolean isReadyToShow) {
		int position = mWaitingPosition;
		mWaitingPosition = -1;
		if (isReadyToShow && position >= 0) {
			openPopup(position);
		}
	}

	private void onTabClick(int position) {
		if (mSelectPosition == position) {
			closePopup();
			return;
		}
		closePopup();
		mWaitingPosition = -1;
		if (mOnButtonClickListener != null && !mOnButtonClickListener.onClick(position)) {
			mWaitingPosition = position;
			return;
		}
		openPopup(position);
	}

	private void openPopup(int position) {
		if (position >= mViews.size() || getWindowToken() == null) {
			return;
		}
		closePopup();
		if (mPopupWindow == null) {
			createPopup();
		}
		View view = mViews.get(position);
		mContentLayout.removeAllViews();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mContentLayout.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// The drop-down covers the screen below the bar; the list takes the top part of it.
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		int[] location = new int[2];
		getLocationOnScreen(location);
		int height = Math.max(0, frame.bottom - location[1] - getHeight());
		mContentLayout.mMaxHeight = (int) (height * MAX_CONTENT_RATIO);
		mPopupWindow.setHeight(height);
		mPopupWindow.showAsDropDown(this);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mSelectPosition = position;
		refreshTabs();
	}

	private void createPopup() {
		FrameLayout root = new FrameLayout(getContext());
		root.setBackgroundColor(0x80000000);
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopup();
			}
		});
		mContentLayout = new MaxHeightLayout(getContext());
		// Taps on the content must not reach the dimmed area behind it.
		mContentLayout.setClickable(true);
		root.addView(mContentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Not focusable, so the back key still reaches the activity, which calls onPressBack.
		mPopupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				false);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onPopupClosed();
			}
		});
	}

	private void closePopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	private void onPopupClosed() {
		if (mSelectPosition >= 0 && mSelectPosition < mViews.size()
				&& mViews.get(mSelectPosition) instanceof ViewBaseAction) {
			((ViewBaseAction) mViews.get(mSelectPosition)).hide();
		}
		mSelectPosition = -1;
		refreshTabs();
	}

	private void refreshTabs() {
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = mTabs.get(i);
			boolean open = i == mSelectPosition;
			tab.setTextColor(open ? mSelectedTextColor : mTextColor);
			tab.setCompoundDrawables(null, null, open ? mArrowUp : mArrowDown, null);
		}
	}

	/**
	 * 小三角，展开时朝上
	 */
	private ShapeDrawable createArrow(boolean up, int color) {
		float width = dp(8);
		float height = dp(5);
		Path path = new Path();
		if (up) {
			path.moveTo(0, height);
			path.lineTo(width, height);
			path.lineTo(width / 2f, 0);
		} else {
			path.moveTo(0, 0);
			path.lineTo(width, 0);
			path.lineTo(width / 2f, height);
		}
		path.close();
		ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, width, height));
		arrow.getPaint().setColor(color);
		arrow.getPaint().setAntiAlias(true);
		arrow.setBounds(0, 0, (int) width, (int) height);
		return arrow;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 标签之间的竖线和底线
		int inset = getHeight() / 4;
		for (int i = 0; i < getChildCount() - 1; i++) {
			float x = getChildAt(i).getRight();
			canvas.drawLine(x, inset, x, getHeight() - inset, mLinePaint);
		}
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mLinePaint);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Holds the open drop-down, at most mMaxHeight tall.
	 */
	private static class MaxHeightLayout extends FrameLayout {
		int mMaxHeight;

		MaxHeightLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (mMaxHeight > 0) {
				int size = MeasureSpec.getSize(heightMeasureSpec);
				if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
						|| size > mMaxHeight) {
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight,
							MeasureSpec.AT_MOST);
				}
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
