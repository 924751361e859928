/*
 * Binds a list of job entries to list rows built from cell_job_list_item. getView inflates a row
 * and caches its subviews in a ViewHolder stored as the view's tag, or reuses a recycled row's
 * holder, then rewrites every field from the JobItemDetailInfo at that position. Fields are
 * cleared and optional parts hidden on empty data, so a reused row keeps nothing from the entry it
 * showed before. The state section runs last and can hide the deadline countdown that an earlier
 * step made visible.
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
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse.JobItemDetailInfo;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JobDetailItemAdapter extends BaseAdapter {
	
	/**
	 * The list is stored by reference rather than copied, so getCount and getView always read its
	 * current contents.
	 */
	private LayoutInflater mInflater;
	private Context mContext;
	private List<JobItemDetailInfo> mJobItemList;
	
	public JobDetailItemAdapter(Context ctx, List<JobItemDetailInfo> list) {
		mContext = ctx;
		mJobItemList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mJobItemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mJobItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Row ids are plain positions, so they shift when entries are added or removed and do not
		// follow a particular job.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder = null;
		
		// Only a fresh row inflates the layout and looks up its subviews; a recycled row gets its
		// cached ViewHolder back from the tag set below.
		if(convertView == null) {
			mViewHolder = new ViewHolder();
			
			/** load layout ***/
			convertView = mInflater.inflate(R.layout.cell_job_list_item, null);
			
			/**find view *****/
			mViewHolder.mJobCompanyLogo = (ImageView) convertView.findViewById(R.id.job_item_company_logo);
			mViewHolder.mJobName = (TextView) convertView.findViewById(R.id.job_name);
			mViewHolder.mJobTag1 = (ImageView) convertView.findViewById(R.id.job_tag1);
			mViewHolder.mJobTag2 = (ImageView) convertView.findViewById(R.id.job_tag2);
			mViewHolder.mJobDeadDay = (TextView) convertView.findViewById(R.id.job_dead_day);
			mViewHolder.mJobDeadHour = (TextView) convertView.findViewById(R.id.job_dead_hour);
			mViewHolder.mJobAddress = (TextView) convertView.findViewById(R.id.job_detail_address);
			mViewHolder.mJobDistance = (TextView) convertView.findViewById(R.id.job_detail_distance);
			mViewHolder.mJobWorkDay = (TextView) convertView.findViewById(R.id.job_detail_work_day);
			mViewHolder.mJobWorkHour = (TextView) convertView.findViewById(R.id.job_detail_work_time);
			mViewHolder.mJobSalary = (TextView) convertView.findViewById(R.id.job_detail_salary);
			mViewHolder.mJobState = (ImageView) convertView.findViewById(R.id.job_detail_state);
			
			/** setTag **/
			mViewHolder.mDeadTimeView = convertView.findViewById(R.id.dead_time_content);
			// The holder must be tagged here, because the else branch casts getTag() back to
			// ViewHolder.
			convertView.setTag(mViewHolder);
			
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		/** bind data **/
		
		JobItemDetailInfo mItemInfo = mJobItemList.get(position);
		
		// Stays null when the entry has no type or an empty type id, and that null is passed on as
		// the type for the default image.
		String mJobImageIndex = null;
		
		if(mItemInfo.type != null && StringUtils.isNotEmpty(mItemInfo.type.id)) {
			mJobImageIndex = mItemInfo.type.id;
		}
		
		setJobHeadImage(mJobImageIndex, mItemInfo.coLogoUrl, mViewHolder.mJobCompanyLogo);
		
		if(StringUtils.isNotEmpty(mItemInfo.title)) {
			mViewHolder.mJobName.setText(mItemInfo.title);
		}
		else {
			// Each field is cleared in its else branch because a recycled row would otherwise
			// still show the previous job's text.
			mViewHolder.mJobName.setText("");
		}
		
		setjobTag(mItemInfo, mViewHolder.mJobTag1, mViewHolder.mJobTag2);
		
		// A positive deadline shows the countdown block. A missing one hides it.
		if(StringUtils.isNotEmpty(mItemInfo.applyDeadline)) {
			mViewHolder.mDeadTimeView.setVisibility(View.VISIBLE);
			
			String deadDay = null;
			String deadHour = null;
			
			int hour = 0;
			
			try {
				// Non-integer text such as "2.5" makes parseInt throw, and the empty catch leaves
				// hour at 0.
				hour = Integer.parseInt(mItemInfo.applyDeadline);
			} catch (Exception e) {
				
			}
			
			// Only a positive count is split into days and hours, e.g. 50 gives 2 days and 2
			// hours. Zero, negative or unparsable values hide the countdown block.
			if (hour > 0) {
				deadDay = String.valueOf(hour / 24);
				deadHour = String.valueOf(hour % 24);
			}
			else {
				mViewHolder.mDeadTimeView.setVisibility(View.GONE);
			}
			
			// When hour is not positive, both strings stay null and the day and hour views keep
			// their old text, but the block around them is already hidden.
			if(StringUtils.isNotEmpty(deadDay))
				mViewHolder.mJobDeadDay.setText(deadDay);
			if(StringUtils.isNotEmpty(deadHour))
				mViewHolder.mJobDeadHour.setText(deadHour);
		}
		else {
			mViewHolder.mDeadTimeView.setVisibility(View.GONE);
		}
		
		if(StringUtils.isNotEmpty(mItemInfo.workAddr)) {
			mViewHolder.mJobAddress.setText(mItemInfo.workAddr);
		}
		else {
			mViewHolder.mJobAddress.setText("");
		}
		
		if(StringUtils.isNotEmpty(mItemInfo.distance)) {
			StringBuilder mDistaceSb = new StringBuilder();
			
			// The distance is shown as given, with only a unit appended: "3.5" becomes "3.5km".
			mDistaceSb.append(mItemInfo.distance).append("km");
			
			mViewHolder.mJobDistance.setText(mDistaceSb.toString());
		}
		else {
			mViewHolder.mJobDistance.setText("");
		}
		
		// The two parts are joined with a space, e.g. workDate "Mon-Fri" and settleWay "daily"
		// give "Mon-Fri daily". With only a date, the text keeps a trailing space.
		if(StringUtils.isNotEmpty(mItemInfo.workDate) || StringUtils.isNotEmpty(mItemInfo.settleWay)) {
			StringBuilder mWorkDay = new StringBuilder();
			
			if(StringUtils.isNotEmpty(mItemInfo.workDate)) {
				mWorkDay.append(mItemInfo.workDate).append(" ");
			}
			
			if(StringUtils.isNotEmpty(mItemInfo.settleWay)) {
				mWorkDay.append(mItemInfo.settleWay);
			}
			
			mViewHolder.mJobWorkDay.setText(mWorkDay.toString());
		}
		else {
			mViewHolder.mJobWorkDay.setText("");
		}
		
		if(StringUtils.isNotEmpty(mItemInfo.workTime)) {
			mViewHolder.mJobWorkHour.setText(mItemInfo.workTime);
		}
		else {
			mViewHolder.mJobWorkHour.setText("");
		}
		
		if(StringUtils.isNotEmpty(mItemInfo.salary)) {
			StringBuilder mSalaryBuilder = new StringBuilder();
			
			// A salary of "120" is shown as "￥ 120".
			mSalaryBuilder.append("￥ ").append(mItemInfo.salary);
			
			mViewHolder.mJobSalary.setText(mSalaryBuilder.toString());
		}
		else {
			mViewHolder.mJobSalary.setText("");
		}
		
		// The state is applied after the countdown, so states "2" and "3" hide the countdown block
		// even when a deadline was set above. State "1" shows its icon only when there is no
		// deadline, and any other value hides the icon.
		if(StringUtils.isNotEmpty(mItemInfo.state)) {
			if(mItemInfo.state.equals("1")) {//申请中
				if(!StringUtils.isNotEmpty(mItemInfo.applyDeadline)) {
					mViewHolder.mJobState.setVisibility(View.VISIBLE);
					mViewHolder.mJobState.setBackgroundResource(R.drawable.job_detail_state_applying);
				}
				else {//倒计时字段不为空，则不显示状态
					mViewHolder.mJobState.setVisibility(View.GONE);
				}
			}
			else if(mItemInfo.state.equals("2")) {//人数已满
				mViewHolder.mJobState.setVisibility(View.VISIBLE);
				mViewHolder.mJobState.setBackgroundResource(R.drawable.job_detail_state_full);
				mViewHolder.mDeadTimeView.setVisibility(View.GONE);
			}
			else if(mItemInfo.state.equals("3")) {//已结束
				mViewHolder.mJobState.setVisibility(View.VISIBLE);
				mViewHolder.mJobState.setBackgroundResource(R.drawable.job_detail_state_over);
				mViewHolder.mDeadTimeView.setVisibility(View.GONE);
			}
			else {
				mViewHolder.mJobState.setVisibility(View.GONE);
			}
		}
		else {
			mViewHolder.mJobState.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private void setJobHeadImage(String logUrl, ImageView v){
		if(StringUtils.isEmpty(logUrl)) {
			v.setBackgroundResource(R.drawable.job_detail_promotion_head);
		}else{
			ImageLoader.getInstance().displayImage(logUrl, v);
		}		
	}
	
	/**
	 * Loads the logo URL through ImageLoader when one is present; otherwise
	 * ToolsCommonUtils.setDefaultJobTypeImage picks the image from the type id, which may be null.
	 */
	private void setJobHeadImage(String typeId, String logUrl, ImageView v){
		if(StringUtils.isEmpty(logUrl)) {
			ToolsCommonUtils.setDefaultJobTypeImage(v, typeId);
		}else{
			ImageLoader.getInstance().displayImage(logUrl, v);
		}		
	}
	
	/**
	 * Both tag views are hidden first so a recycled row drops its old tags. Only the first two
	 * entries of the tag list are used, and later entries are skipped by the loop.
	 */
	private void setjobTag(JobItemDetailInfo item, ImageView tag1, ImageView tag2) {
		tag1.setVisibility(View.GONE);
		tag2.setVisibility(View.GONE);
		if(item.tag == null || item.tag.size() <= 0) {
			return;
		}
		
		for(int i = 0; i < item.tag.size(); i++) {
			if(i == 0)
				setTagImage(tag1, item.tag.get(0).name);
			else if(i == 1)
				setTagImage(tag2, item.tag.get(1).name);
		}
	}
	
	/**
	 * Maps the four recognised tag names to their drawables and makes the view visible. Any other
	 * name leaves the view as it was, which setjobTag has just set to GONE.
	 */
	private void setTagImage(ImageView tag, String tagType) {
		
		if(tagType.equals("新")) {
			tag.setVisibility(View.VISIBLE);
			tag.setBackgroundResource(R.drawable.job_detail_tag_new);
		}
		else if(tagType.equals("推")) {
			tag.setVisibility(View.VISIBLE);
			tag.setBackgroundResource(R.drawable.job_detail_tag_recommont);
		}
		else if(tagType.equals("精")) {
			tag.setVisibility(View.VISIBLE);
			tag.setBackgroundResource(R.drawable.job_detail_tag_competitive);
		}
		else if(tagType.equals("官")) {
			tag.setVisibility(View.VISIBLE);
			tag.setBackgroundResource(R.drawable.job_detail_tag_official);
		}
	}
	
	/**
	 * Caches one row's subviews so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		public ImageView mJobCompanyLogo;
		public TextView mJobName;
		public ImageView mJobTag1;
		public ImageView mJobTag2;
		public TextView mJobDeadDay;
		public TextView mJobDeadHour;
		public TextView mJobAddress;
		public TextView mJobDistance;
		public TextView mJobWorkDay;
		public TextView mJobWorkHour;
		public TextView mJobSalary;
		public ImageView mJobState;
		
		public View mDeadTimeView;
	}

}
