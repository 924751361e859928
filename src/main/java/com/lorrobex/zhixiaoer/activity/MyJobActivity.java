/*
 * Shows a back button and a three-tab ViewPager of the user's jobs, reusing the collection
 * screen's layout and view ids. onCreate injects the views and reads the display metrics before
 * initView builds the pager with MyJobPagerAdapter. It then binds the tab strip and styles it in
 * setTabsValue. Each page fragment is created on first request and cached in an activity field, so
 * later getItem calls for the same position return the same instance.
 */
package com.lorrobex.zhixiaoer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.BaseFragmentActivity;
import com.lorrobex.zhixiaoer.fragment.MyApplyJobFragment;
import com.lorrobex.zhixiaoer.fragment.MyInterviewJobFragment;
import com.lorrobex.zhixiaoer.fragment.MyWaitEntryJobFragment;
import com.lorrobex.zhixiaoer.weight.PagerSlidingTabStrip;

public class MyJobActivity extends BaseFragmentActivity {
	@InjectView(id = R.id.left)
	private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.collection_pager)
	private ViewPager mCollectionPage;

	@InjectView(id = R.id.collection_tabs)
	private PagerSlidingTabStrip mCollectionTab;

	private DisplayMetrics mDm;
	private MyWaitEntryJobFragment mMyWaitEntryJobFragment;
	private MyInterviewJobFragment mMyInterviewJobFragment;
	private MyApplyJobFragment mMyApplyJobFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses the collection layout, so the pager and strip are injected through the
		// collection_pager and collection_tabs ids.
		setContentView(R.layout.activity_my_collection);
		Injector.injectInto(this);
		initData();
		initView();
	}

	private void initData() {
		mDm = getResources().getDisplayMetrics();
	}

	private void initView() {
		mTitle.setText(R.string.my_center_my_job);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// With only three pages, the offscreen limit of 3 set below covers every page other than
		// the current one. Each fragment is therefore kept once created instead of being rebuilt
		// when the user switches tabs.
		mCollectionPage.setAdapter(new MyJobPagerAdapter(getSupportFragmentManager()));
		// 设置预加载页面数量
		mCollectionPage.setOffscreenPageLimit(3);
		mCollectionTab.setViewPager(mCollectionPage);
		setTabsValue();
	}

	/**
	 * Sizes become pixels through truncating casts. With density 1.5, the 1 dip underline comes
	 * out as 1.5 and is cut to 1 px, while the 4 dip indicator becomes 6 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mCollectionTab.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		mCollectionTab.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		mCollectionTab.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		// 设置Tab Indicator的高度
		mCollectionTab.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mDm));
		// 设置Tab标题文字的大小
		mCollectionTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, mDm));
		// 设置Tab Indicator的颜色
		mCollectionTab.setIndicatorColor(getResources().getColor(R.color.app_theme_color));
		// 设置选中Tab文字的颜色
		mCollectionTab.setSelectedTextColor(getResources().getColor(R.color.app_theme_color));
		mCollectionTab.setTabBackground(0);
	}

	public class MyJobPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The title order must match getItem: index 0 is MyApplyJobFragment, 1 is
		 * MyInterviewJobFragment and 2 is MyWaitEntryJobFragment. The array length of three sets
		 * getCount.
		 */
		private final String[] titles = { "我申请的", "待面试", "待上岗" };
		public MyJobPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position above 2 would yield null, but getCount keeps the pager to three pages.
			BaseFragment f = null;
			switch (position) {
			case 0:
				if (mMyApplyJobFragment == null) {
					mMyApplyJobFragment = new MyApplyJobFragment();
				}
				f = mMyApplyJobFragment;
				break;
			case 1:
				if (mMyInterviewJobFragment == null) {
					mMyInterviewJobFragment = new MyInterviewJobFragment();
				}
				f = mMyInterviewJobFragment;
				break;
			case 2:
				if (mMyWaitEntryJobFragment == null) {
					mMyWaitEntryJobFragment = new MyWaitEntryJobFragment();
				}
				f = mMyWaitEntryJobFragment;
				break;
			}
			return f;
		}
	}

}
