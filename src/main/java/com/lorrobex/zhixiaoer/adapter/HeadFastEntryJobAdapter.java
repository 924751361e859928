/*
 * Binds a list of FastEntryInfo to cells that each show the entry's icon resource and name,
 * recycling cells through a ViewHolder kept in the view tag. The list is held by reference, so the
 * caller changes it and calls notifyDataSetChanged to refresh.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.FastEntryInfo;

import java.util.List;

/**
 * Adapter for the quick job entries on the first page, an icon above a label for each entry.
 */
public class HeadFastEntryJobAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<FastEntryInfo> mFastEntryList;

	public HeadFastEntryJobAdapter(Context context, List<FastEntryInfo> list) {
		mContext = context;
		// The list must not be null, since getCount reads its size.
		mFastEntryList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mFastEntryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFastEntryList.get(position);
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
			// The holder is built only on inflation; recycled views take theirs from the tag, so
			// findViewById runs once per view.
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_head_fast_entry, null);
			viewHolder.mEntryIcon = (ImageView) convertView.findViewById(R.id.fast_entry_icon);
			viewHolder.mEntryName = (TextView) convertView.findViewById(R.id.fast_entry_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FastEntryInfo item = mFastEntryList.get(position);
		// mDrawbleId has to be a drawable resource id. Icon and name are both set on every bind,
		// so a recycled cell shows only the new entry.
		viewHolder.mEntryIcon.setImageResource(item.mDrawbleId);
		viewHolder.mEntryName.setText(item.mItemName);

		return convertView;
	}

	class ViewHolder {
		public ImageView mEntryIcon;
		public TextView mEntryName;
	}

}
