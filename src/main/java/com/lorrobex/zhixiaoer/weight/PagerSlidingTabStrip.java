/*
 * Keeps two kinds of page state in step with a ViewPager. setViewPager builds one TextView per
 * page inside mTabsContainer and installs a PageListener. The listener writes the scroll position
 * and fraction into mCurrentPosition and mCurrentPositionOffset, scrolls the strip, and asks for a
 * redraw. onDraw reads those two fields to paint the underline, the sliding indicator and the
 * dividers. mSelectedPosition changes only when a page is selected, and updateTabStyles uses it to
 * colour the tab text. The style setters either just redraw or re-style every tab, depending on
 * whether the value is drawn or belongs to the tabs.
 */
package com.lorrobex.zhixiaoer.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏
 * One tab per page, titled by the adapter's getPageTitle. The indicator under the tabs follows
 * the page while it scrolls, a tab tap selects its page, and the selected tab's text takes the
 * selected colour. Bind it with setViewPager after the pager has its adapter; the style setters
 * apply to the tabs already shown.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The single child of the scroll view; it holds the tabs in page order.
	 */
	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	/**
	 * Equals the number of tabs after setViewPager, and is 0 before it, so drawing and scrolling
	 * do nothing until a pager is bound.
	 */
	private int mTabCount;
	// 指示条当前所在的页和偏移
	private int mCurrentPosition = 0;
	/**
	 * A fraction from 0 to 1 of the way from mCurrentPosition toward the next page.
	 */
	private float mCurrentPositionOffset = 0f;
	/**
	 * Can differ from mCurrentPosition while a swipe is under way.
	 */
	private int mSelectedPosition = 0;

	private Paint mRectPaint;
	private Paint mDividerPaint;

	private boolean mShouldExpand = false;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	/**
	 * In pixels: the strip stops this far short of the target tab, so some of the tab before it
	 * stays in view.
	 */
	private int mScrollOffset;
	private int mTabTextSize;
	private int mTabTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Makes the tab container at least as wide as the strip, which the equal-weight layout of
		// setShouldExpand needs.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator and lines would not be
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes are converted to pixels once here; at density 2.0, 3 dp gives a 6 pixel indicator.
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
		mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
		mDividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
		mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		mScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
		mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);

		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint = new Paint();
		mDividerPaint.setAntiAlias(true);
		// At density 0.75, 1 dp truncates to 0, so the divider width is raised to 1 pixel.
		mDividerPaint.setStrokeWidth(Math.max(1,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm)));
	}

	/**
	 * Builds the tabs from the pager's adapter and follows the pager's page changes.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// This replaces any listener set earlier on the pager with setOnPageChangeListener.
		pager.setOnPageChangeListener(new PageListener());
		// Rebinding discards the old tabs before building new ones.
		mTabsContainer.removeAllViews();
		// A pager with no adapter gives zero tabs.
		mTabCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
		for (int i = 0; i < mTabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		mCurrentPosition = pager.getCurrentItem();
		mSelectedPosition = mCurrentPosition;
		mCurrentPositionOffset = 0f;
		updateTabStyles();
	}

	/**
	 * position is captured per tab, so a tap selects that tab's own page; mPager is set before any
	 * tab exists.
	 */
	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		mTabsContainer.addView(tab);
	}

	private void updateTabStyles() {
		// Every tab is re-styled, so each style setter takes effect on the tabs already shown.
		for (int i = 0; i < mTabCount; i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setBackgroundResource(mTabBackgroundResId);
			// Width 0 with weight 1 gives every tab an equal share of the strip, so the side
			// padding is dropped.
			if (mShouldExpand) {
				tab.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
				tab.setPadding(0, 0, 0, 0);
			} else {
				tab.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTabTextColor);
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0) {
			return;
		}
		// For tab 2 with left 300, offset 60 and mScrollOffset 104, the strip scrolls to 256; the
		// first tab with no offset is not shifted, so it sits at the left edge.
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 底线
		mRectPaint.setColor(mUnderlineColor);
		// Drawn across the full container width in content coordinates, so the underline still
		// shows after the strip scrolls.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height,
				mRectPaint);

		// 指示条，在当前页和下一页之间按滑动偏移插值
		mRectPaint.setColor(mIndicatorColor);
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Halfway (offset 0.5) from a tab spanning 0 to 200 to one spanning 200 to 350, the
		// indicator spans 100 to 275.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft = mCurrentPositionOffset * nextTab.getLeft()
					+ (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight()
					+ (1f - mCurrentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);

		// 分割线
		mDividerPaint.setColor(mDividerColor);
		// A line follows each tab except the last, inset by mDividerPadding at the top and bottom.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(),
					height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores positions with no tab, for example when the adapter has more pages than when
			// the strip was bound.
			if (mTabCount == 0 || position >= mTabCount) {
				return;
			}
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			scrollToChild(position,
					(int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the strip snaps to the exact tab, dropping any rounding
				// from the scroll.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// This runs when the page is chosen, which can be before the swipe ends, so the text
			// colour may change before the indicator arrives.
			mSelectedPosition = position;
			updateTabStyles();
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	/**
	 * Drawn-only values such as this one just call invalidate; values that belong to the tabs go
	 * through updateTabStyles.
	 */
	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/**
	 * The size is in pixels, not sp.
	 */
	public void setTextSize(int textSizePx) {
		mTabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int textColor) {
		mSelectedTextColor = textColor;
		updateTabStyles();
	}

	/**
	 * 0 leaves the tabs without a background.
	 */
	public void setTabBackground(int resId) {
		mTabBackgroundResId = resId;
		updateTabStyles();
	}
}
