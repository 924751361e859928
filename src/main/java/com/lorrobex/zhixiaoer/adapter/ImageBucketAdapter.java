/*
 * Lists photo albums as ImageBucket cells, each with a cover image, the album name and its count
 * formatted through image_bucket_count_format. The shared ImageLoader loads the cover
 * asynchronously from a file URI. That URI comes from the first ImageItem's thumbnail path, or
 * from its image path when there is no thumbnail. Cells are recycled through a ViewHolder in the
 * view tag. The bucket list is read live, so the caller changes it and then calls
 * notifyDataSetChanged.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.ImageBucket;
import com.lorrobex.zhixiaoer.datadictionary.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 相册列表Adapter: one cell per album with its first image as cover, its name and image count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ImageBucket> mBucketList;

	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		mContext = context;
		mBucketList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mBucketList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBucketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_image_bucket, null);
			viewHolder.mCover = (ImageView) convertView.findViewById(R.id.bucket_cover);
			viewHolder.mBucketName = (TextView) convertView.findViewById(R.id.bucket_name);
			viewHolder.mBucketCount = (TextView) convertView.findViewById(R.id.bucket_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageBucket bucket = mBucketList.get(position);
		viewHolder.mBucketName.setText(bucket.bucketName);
		// The number shown is the bucket's count field; it is not recomputed from imageList.
		viewHolder.mBucketCount.setText(mContext.getString(R.string.image_bucket_count_format, bucket.count));

		// The cover is the album's first image, its thumbnail when there is one. An album without
		// images passes a null uri, which clears the cell's old cover.
		String coverUri = null;
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem cover = bucket.imageList.get(0);
			// An empty thumbnail path, null or "", falls back to imagePath; if both are empty the
			// cover uri stays null.
			String coverPath = StringUtils.isNotEmpty(cover.thumbnailPath) ? cover.thumbnailPath : cover.imagePath;
			if (StringUtils.isNotEmpty(coverPath)) {
				coverUri = ImageDownloader.Scheme.FILE.wrap(coverPath);
			}
		}
		// This runs on every bind, so a recycled ImageView is given this album's cover rather than
		// keeping the one it showed before.
		ImageLoader.getInstance().displayImage(coverUri, viewHolder.mCover);

		return convertView;
	}

	class ViewHolder {
		public ImageView mCover;
		public TextView mBucketName;
		public TextView mBucketCount;
	}

}
