/*
 * Shows image buckets from AlbumHelper in a grid so the user can pick an album. onCreate inflates
 * the layout, injects the annotated views and initialises the shared AlbumHelper, then loads the
 * bucket list before building the grid adapter from it. Tapping an album hands that bucket's image
 * list and name to ImageGridActivity and closes this screen.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.ImageBucketAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.datadictionary.ImageBucket;
import com.lorrobex.zhixiaoer.utils.selectimage.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class PublishBookSelectImageActivity extends BaseActivity {
	
	@InjectView(id = R.id.title)
	private TextView mTitle;
	
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.image_album)
	private GridView mImageAlbum;
	
	List<ImageBucket> mDataList;
	ImageBucketAdapter mAlbumAdapter;
	AlbumHelper mAlbumHelper;

	public final static String EXTRA_IMAGE_LIST = "imagelist";

	/**
	 * Static, so other code can read it without an instance; each onCreate replaces it with a
	 * fresh decode of the add_image drawable.
	 */
	public static Bitmap mAddBimap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_book_select_image);
		// Injection has to follow setContentView, because the annotated view ids are looked up in
		// the layout inflated there.
		Injector.injectInto(this);
		mAlbumHelper = AlbumHelper.getHelper();
		mAlbumHelper.init(getApplicationContext());
		
		// initData must run before initView: the adapter is built from mDataList, which would
		// still be null if the order were reversed.
		initData();
		initView();
	}
	
	private void initData() {
		mDataList = mAlbumHelper.getImagesBucketList(false);
		mAddBimap = BitmapFactory.decodeResource(getResources(), R.drawable.add_image);
	}
	
	private void initView() {
		mTitle.setText(R.string.publish_book_album_select_title);
		
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublishBookSelectImageActivity.this.finish();
			}
		});
		
		mAlbumAdapter = new ImageBucketAdapter(this, mDataList);
		mImageAlbum.setAdapter(mAlbumAdapter);
		
		mImageAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Open the selected album's image grid
				Intent intent = new Intent(PublishBookSelectImageActivity.this, ImageGridActivity.class);
				// putExtra needs a Serializable here, so the runtime type of imageList must
				// implement it or this cast throws ClassCastException.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable)mDataList.get(position).imageList);
				intent.putExtra("album_name", mDataList.get(position).bucketName);
				startActivity(intent);

				// Finishing right after starting the grid means pressing back there skips this
				// album list.
				PublishBookSelectImageActivity.this.finish();
			}
		});
	}
	
	
}
