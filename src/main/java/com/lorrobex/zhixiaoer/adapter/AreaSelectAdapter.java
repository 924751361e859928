/*
 * Fills a grid or list of chips from AreaSelecteItemInfo items, each showing its mAreaName with a
 * selected or normal look chosen by its mIsSelect flag. The caller owns the list: the adapter
 * reads it on every getCount and getView. Changing mIsSelect or the list and then calling
 * notifyDataSetChanged therefore redraws the chips. Cells are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.AreaSelecteItemInfo;

import java.util.List;

/**
 * Adapter for selectable chips (areas, job types, book types). Type "1" is the subscribe page
 * chip, type "2" the smaller filter popup chip; both draw their selected look from mIsSelect.
 */
public class AreaSelectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<AreaSelecteItemInfo> mAreaList;
	private String mType;

	public AreaSelectAdapter(Context context, List<AreaSelecteItemInfo> list, String type) {
		mContext = context;
		// The list is held by reference and must not be null, since getCount reads its size.
		mAreaList = list;
		mType = type;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAreaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAreaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout is chosen only when a cell is first inflated; any type other than "2"
			// gets the standard chip. Since mType is fixed per adapter, recycled cells already
			// have the right layout.
			if ("2".equals(mType)) {
				convertView = mInflater.inflate(R.layout.item_area_select_popup, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_area_select, null);
			}
			// mItemContent is the container whose background shows selection; mItemName carries
			// the text colour.
			viewHolder.mItemContent = convertView.findViewById(R.id.area_item_content);
			viewHolder.mItemName = (TextView) convertView.findViewById(R.id.area_item_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AreaSelecteItemInfo item = mAreaList.get(position);
		viewHolder.mItemName.setText(item.mAreaName);
		// Both branches set the color and background, so a recycled cell never keeps the previous
		// item's look.
		if (item.mIsSelect) {
			viewHolder.mItemName.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
			viewHolder.mItemContent.setBackgroundResource(R.drawable.subscribe_time_select_press);
		} else {
			viewHolder.mItemName.setTextColor(mContext.getResources().getColor(R.color.list_font_color_686868));
			viewHolder.mItemContent.setBackgroundResource(R.drawable.subscribe_time_select_normal);
		}

		return convertView;
	}

	class ViewHolder {
		public View mItemContent;
		public TextView mItemName;
	}

}
