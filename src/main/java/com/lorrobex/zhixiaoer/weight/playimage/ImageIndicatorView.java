package com.lorrobex.zhixiaoer.weight.playimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播
 * A pager of pictures with a row of dots at the bottom marking the shown one. Give the pictures
 * with setupLayoutByDrawable, then call show(). Each page change is reported to the
 * OnItemChangeListener.
 */
public class ImageIndicatorView extends RelativeLayout {

	public interface OnItemChangeListener {
		void onPosition(int position, int totalCount);
	}

	private ViewPager mViewPager;
	private LinearLayout mIndicatorGroup;
	private List<View> mViewList = new ArrayList<View>();
	private OnItemChangeListener mOnItemChangeListener;
	private boolean mDragging = false;

	public ImageIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorGroup = new LinearLayout(context);
		mIndicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		params.bottomMargin = dp(8);
		addView(mIndicatorGroup, params);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
				if (mOnItemChangeListener != null) {
					mOnItemChangeListener.onPosition(position, mViewList.size());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			}
		});
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	/**
	 * 每张图片一页
	 */
	public void setupLayoutByDrawable(Integer[] resArray) {
		mViewList.clear();
		for (Integer resId : resArray) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(resId);
			mViewList.add(imageView);
		}
	}

	/**
	 * Shows the pictures from the first one, with one dot per picture.
	 */
	public void show() {
		mIndicatorGroup.removeAllViews();
		for (int i = 0; i < mViewList.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			mIndicatorGroup.addView(new DotView(getContext()), params);
		}
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setCurrentItem(0, false);
		refreshIndicator(0);
	}

	/**
	 * 播放下一张，最后一张之后回到第一张; skipped while the user is dragging.
	 */
	void showNext() {
		int total = mViewList.size();
		if (total == 0 || mDragging) {
			return;
		}
		mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % total, true);
	}

	private void refreshIndicator(int position) {
		for (int i = 0; i < mIndicatorGroup.getChildCount(); i++) {
			DotView dot = (DotView) mIndicatorGroup.getChildAt(i);
			dot.mSelected = i == position;
			dot.invalidate();
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 指示点：选中为白色，其余半透明
	 */
	private static class DotView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boolean mSelected;

		DotView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			mPaint.setColor(mSelected ? Color.WHITE : 0x80FFFFFF);
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
		}
	}
}
