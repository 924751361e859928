/*
 * Shows a list of FreeTimeItem entries as selectable time cells. A selected item shows the fixed
 * free_time_flag string in the theme color on the pressed background; otherwise the item's own
 * mTimeName is shown in gray on the normal background. Each branch sets text, color and
 * background, so a reused row never keeps the other state.
 */
package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.datadictionary.FreeTimeItem;

import java.util.List;

public class FreeTimeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Shared with the caller rather than copied; a change to an entry's mIsSelect shows up the
	 * next time getView binds that row.
	 */
	private List<FreeTimeItem> mFreeTimeList;
	
	public FreeTimeAdapter(Context context, List<FreeTimeItem> list){
		mContext = context;
		mFreeTimeList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mFreeTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFreeTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cell_free_time_item, null);
			
			viewHolder.mItemName = (TextView)convertView.findViewById(R.id.item_name);
			viewHolder.mItemContent = convertView.findViewById(R.id.item_content);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		FreeTimeItem item = mFreeTimeList.get(position);
		// mIsSelect alone decides the look, and the time name is hidden while an item is selected.
		if(item.mIsSelect){
			viewHolder.mItemName.setText(mContext.getResources().getString(R.string.free_time_flag));
			viewHolder.mItemName.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		
			viewHolder.mItemContent.setBackgroundResource(R.drawable.subscribe_time_select_press);
		}else{
			viewHolder.mItemName.setText(item.mTimeName);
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
