package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.ImageItem;
import com.lorrobex.zhixiaoer.utils.selectimage.Bimp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片选择Adapter. Tapping a picture toggles it; the chosen paths are kept in map. Together
 * with the pictures already in Bimp.drr at most 9 can be chosen, and a tap past that sends
 * message 0 to the handler instead.
 */
public class ImageGridAdapter extends BaseAdapter {

	private static final int MAX_SELECT_IMAGE = 9;

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ImageItem> mImageList;
	private Handler mHandler;

	public Map<String, String> map = new LinkedHashMap<String, String>();

	public ImageGridAdapter(Context context, List<ImageItem> list, Handler handler) {
		mContext = context;
		mImageList = list;
		mHandler = handler;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_image_grid, null);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.image_grid_item);
			viewHolder.mSelected = (ImageView) convertView.findViewById(R.id.image_grid_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = mImageList.get(position);
		String path = StringUtils.isNotEmpty(item.thumbnailPath) ? item.thumbnailPath : item.imagePath;
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), viewHolder.mImage);

		if (item.isSelected) {
			viewHolder.mSelected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mSelected.setVisibility(View.GONE);
		}

		// The item is kept on the view so the listener toggles the picture the cell shows now.
		viewHolder.mImage.setTag(item);
		viewHolder.mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageItem item = (ImageItem) v.getTag();
				if (item.isSelected) {
					item.isSelected = false;
					map.remove(item.imagePath);
				} else if (Bimp.drr.size() + map.size() < MAX_SELECT_IMAGE) {
					item.isSelected = true;
					map.put(item.imagePath, item.imagePath);
				} else {
					mHandler.sendEmptyMessage(0);
					return;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		public ImageView mImage;
		public ImageView mSelected;
	}

}
