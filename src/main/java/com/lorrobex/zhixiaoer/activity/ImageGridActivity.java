/*
 * Shows a grid of images passed in through the EXTRA_IMAGE_LIST intent extra and lets the user
 * pick some of them for the shared Bimp.drr list. onCreate injects the views and the album_name
 * extra, and initData loads the list. initView then sets up the title bar and builds an
 * ImageGridAdapter over that list, giving it mHandler. Pressing the right-hand finish button
 * copies the adapter's map values into Bimp.drr, capped at nine entries, and closes the screen.
 */
package com.lorrobex.zhixiaoer.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.ImageGridAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.datadictionary.ImageItem;
import com.lorrobex.zhixiaoer.utils.selectimage.AlbumHelper;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 显示某个文件夹下的图片
 */
public class ImageGridActivity extends BaseActivity {
	/**
	 * Key under which the caller must put a serializable List of ImageItem; initData casts it
	 * without any check.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.image_item_view)
	private GridView mImageShow;
	@InjectExtra(key = "album_name")
	private String mTitleString;
	@InjectView(id = R.id.right)
	private TextView mFinish;
	@InjectView(id = R.id.left)
	private ImageView mLeft;

	ImageGridAdapter mAdapter;
	List<ImageItem> mDataList;
	AlbumHelper mAlbumHelper;
	/**
	 * Handed to the adapter. A message with what 0 shows the select-image tip toast, and any other
	 * code is ignored.
	 */
	MyHandler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					ToastUtils.showShort(ImageGridActivity.this,
							R.string.global_help_message_select_image_show_tip);
					break;
				default:
					break;
			}
		}
	};

	/** 获取图片列表 **/
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_view_gridview);
		Injector.injectInto(this);
		initData();
		initView();
	};

	private void initData() {
		mAlbumHelper = AlbumHelper.getHelper();
		mAlbumHelper.init(getApplicationContext());
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		initView();
	}

	private void initView() {
		// With no album_name extra, the title falls back to the generic select string.
		if (mTitleString == null) {
			mTitleString = getString(R.string.global_select_string);
		}
		mTitle.setText(mTitleString);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mFinish.setVisibility(View.VISIBLE);
		mFinish.setText(R.string.global_finish_string);
		mFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<String> list = new ArrayList<String>();
				// The selected paths are taken from the adapter's map values, so their order is
				// whatever order the map iterates in.
				Collection<String> c = mAdapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}

				// A path is added only while Bimp.drr holds fewer than nine. For example, with 7
				// already stored and 4 selected, only the first 2 in map order are added and the
				// other 2 are dropped.
				for (int i = 0; i < list.size(); i++) {
					if (Bimp.drr.size() < 9) {
						Bimp.drr.add(list.get(i));
					}
				}
				finish();
			}
		});
		// A transparent selector hides the grid's default touch highlight.
		mImageShow.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(ImageGridActivity.this, mDataList,
				mHandler);
		mImageShow.setAdapter(mAdapter);
		mImageShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择进行状态更新
				mAdapter.notifyDataSetChanged();
			}
		});
	}

}
