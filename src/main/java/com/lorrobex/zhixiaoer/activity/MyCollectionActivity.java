/*
 * Shows a back button and a two-tab ViewPager whose tab strip follows the pager. onCreate injects
 * the views and reads the display metrics, then builds the pager. CollectionPagerAdapter supplies
 * the pages and their titles, and setTabsValue styles the strip using those metrics. Each page
 * fragment is created once and kept in an activity field, so repeated getItem calls for the same
 * position return the same instance.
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
import com.lorrobex.zhixiaoer.fragment.CollectioinDynamicFragment;
import com.lorrobex.zhixiaoer.fragment.CollectionJobFragment;
import com.lorrobex.zhixiaoer.weight.PagerSlidingTabStrip;

public class MyCollectionActivity extends BaseFragmentActivity {
	@InjectView(id = R.id.left)
	private ImageView mLeft;

	@InjectView(id = R.id.title)
	private TextView mTitle;

	@InjectView(id = R.id.collection_pager)
	private ViewPager mCollectionPage;

	@InjectView(id = R.id.collection_tabs)
	private PagerSlidingTabStrip mCollectionTab;

	/**
	 * Screen metrics that setTabsValue uses to turn dip and sp sizes into pixels. initData sets
	 * them, so initData must run before initView.
	 */
	private DisplayMetrics mDm;
	private CollectioinDynamicFragment mDymanicFragment;
	private CollectionJobFragment mCollectionJobFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		Injector.injectInto(this);
		initData();
		initView();
	}

	private void initData() {
		mDm = getResources().getDisplayMetrics();
	}

	private void initView() {
		mTitle.setText(R.string.job_detail_collection_job);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mCollectionPage.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager()));
		mCollectionTab.setViewPager(mCollectionPage);
		setTabsValue();
	}

	/**
	 * Sizes become whole pixels through truncating casts. With density 2.0, the 1 dip underline
	 * becomes 2 px and the 4 dip indicator 8 px; with scaled density 3.0, the 16 sp text becomes
	 * 48 px.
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

	public class CollectionPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The title order must match the getItem cases: index 0 is CollectionJobFragment and index
		 * 1 is CollectioinDynamicFragment. The array length also sets the page count.
		 */
		private final String[] titles = { "兼职", "动态" };
		
		public CollectionPagerAdapter(FragmentManager fm) {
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
			// A position other than 0 or 1 would return null, but getCount limits the pager to two
			// pages.
			BaseFragment f = null;
			switch (position) {
			case 0:
				if (mCollectionJobFragment == null) {
					mCollectionJobFragment = new CollectionJobFragment();
				}
				f = mCollectionJobFragment;
				break;
			case 1:
				if (mDymanicFragment == null) {
					mDymanicFragment = new CollectioinDynamicFragment();
				}
				f = mDymanicFragment;
				break;
			}
			return f;
		}
	}
}
