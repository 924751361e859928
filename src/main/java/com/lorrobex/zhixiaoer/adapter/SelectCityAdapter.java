package com.lorrobex.zhixiaoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.httpresponse.CityListResponse.CityItemInfo;

import java.util.List;

/**
 * 城市列表Adapter. The cities come sorted by the first letter of their pinyin, and the sections
 * are those first letters in list order; the first city of each letter shows the letter above it.
 */
public class SelectCityAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<CityItemInfo> mCityList;
	private String[] mSections;

	public SelectCityAdapter(Context context, List<CityItemInfo> list, String[] sections) {
		mContext = context;
		mCityList = list;
		mSections = sections;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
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
			convertView = mInflater.inflate(R.layout.item_select_city, null);
			viewHolder.mLetter = (TextView) convertView.findViewById(R.id.city_section_letter);
			viewHolder.mCityName = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CityItemInfo item = mCityList.get(position);
		viewHolder.mCityName.setText(item.name);
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.mLetter.setVisibility(View.VISIBLE);
			viewHolder.mLetter.setText(mSections[section].toUpperCase());
		} else {
			viewHolder.mLetter.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * The first city whose pinyin starts with the section's letter.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mCityList.size(); i++) {
			if (mCityList.get(i).pinyin.substring(0, 1).equals(mSections[section])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The section of the city's first pinyin letter.
	 */
	@Override
	public int getSectionForPosition(int position) {
		String letter = mCityList.get(position).pinyin.substring(0, 1);
		for (int i = 0; i < mSections.length; i++) {
			if (mSections[i].equals(letter)) {
				return i;
			}
		}
		return 0;
	}

	class ViewHolder {
		public TextView mLetter;
		public TextView mCityName;
	}

}
