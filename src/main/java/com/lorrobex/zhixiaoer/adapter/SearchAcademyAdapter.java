package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.httpresponse.SearchAcademyResponse;

import java.util.List;

/**
 * 学院搜索结果Adapter, one name per row.
 */
public class SearchAcademyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<SearchAcademyResponse.AcademyInfo> mAcademyList;

	public SearchAcademyAdapter(Context context, List<SearchAcademyResponse.AcademyInfo> list) {
		mContext = context;
		mAcademyList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAcademyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAcademyList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_search_name, null);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.search_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mName.setText(mAcademyList.get(position).name);

		return convertView;
	}

	class ViewHolder {
		public TextView mName;
	}

}
