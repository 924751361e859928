/*
 * Shows a full-screen pager over image URLs from the intent, starting at a requested index. Each
 * page is an ImageView filled by the shared ImageLoader, and tapping an image closes the screen.
 * An indicator shows the current page number out of the total. It is refreshed once at start and
 * again from the pager's page-change callback.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看图片：extras "image_urls" (ArrayList<String>) 和 "image_index"。点击图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {

	@InjectView(id = R.id.image_pager)
	private ViewPager mImagePager;

	@InjectView(id = R.id.image_pager_indicator)
	private TextView mIndicator;

	private ArrayList<String> mImageUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		Injector.injectInto(this);

		mImageUrls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra becomes an empty list, so the adapter count and the indicator check work
		// on zero images instead of on null.
		if (mImageUrls == null) {
			mImageUrls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		// An out-of-range index falls back to the first page, e.g. 5 with 3 URLs, or any index
		// when the list is empty.
		if (index < 0 || index >= mImageUrls.size()) {
			index = 0;
		}

		mImagePager.setAdapter(new ImagePagerAdapter());
		mImagePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}
		});
		mImagePager.setCurrentItem(index);
		// The indicator is also refreshed directly so it is filled on first display, not only
		// after a swipe.
		refreshIndicator(index);
	}

	/**
	 * Page numbers are written only when there are at least two images; with 0 or 1 the indicator
	 * keeps its layout text. position is zero-based, so for the first of 3 pages the format gets 1
	 * and 3.
	 */
	private void refreshIndicator(int position) {
		if (mImageUrls.size() > 1) {
			mIndicator.setText(getString(R.string.image_pager_indicator_format, position + 1, mImageUrls.size()));
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object of each page is the ImageView returned by instantiateItem, so a view
			// matches only its own page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(mImageUrls.get(position), imageView);
			// The page view must be added to the container here; the pager itself only keeps the
			// returned object.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The removed page is not reused: if it comes back, instantiateItem builds a new
			// ImageView and loads the image again.
			container.removeView((View) object);
		}
	}
}
