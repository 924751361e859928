/*
 * Binds the user's own job entries to rows built from cell_my_job_list_item, with ViewHolder
 * recycling. A fresh row is inflated and its subviews are cached in the tag, a recycled row reuses
 * them, and every field is then rewritten from the JobItemDetailInfo at that position. Besides the
 * common job fields, it fills a time line and an address line whose labels depend on mMyJobType,
 * fixed at construction. Distances are parsed as whole numbers and capped in the display, and a
 * missing logo falls back to one fixed default image.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyJobDetailItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The list is stored by reference, so getCount and getView read whatever the caller's list
	 * holds at that moment.
	 */
	private List<JobItemDetailInfo> mJobItemList;
	/**
	 * Only the value "1" selects the interview label strings for the time and address lines. Null,
	 * empty or any other value selects the entry labels.
	 */
	private String mMyJobType;
	
	public MyJobDetailItemAdapter(Context ctx, List<JobItemDetailInfo> list, String jobType) {
		mContext = ctx;
		mJobItemList = list;
		mMyJobType = jobType;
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
		
		// Row ids are plain positions and shift when entries are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder = null;
		
		// Only a fresh row inflates and looks up its subviews; a recycled row gets the cached
		// holder back from its tag.
		if(convertView == null) {
			mViewHolder = new ViewHolder();
			
			/** load layout ***/
			convertView = mInflater.inflate(R.layout.cell_my_job_list_item, null);
			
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
			mViewHolder.mJobTime = (TextView) convertView.findViewById(R.id.my_job_time);
			mViewHolder.mJobAddr = (TextView) convertView.findViewById(R.id.my_job_addr);
			
			
			/** setTag **/
			mViewHolder.mDeadTimeView = convertView.findViewById(R.id.dead_time_content);
			// The holder must be tagged here, since the else branch casts getTag() back to
			// ViewHolder.
			convertView.setTag(mViewHolder);
			
		}
		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		/** bind data **/
		
		JobItemDetailInfo mItemInfo = mJobItemList.get(position);
		
		setJobHeadImage(mItemInfo.coLogoUrl, mViewHolder.mJobCompanyLogo);
		
		if(StringUtils.isNotEmpty(mItemInfo.title)) {
			mViewHolder.mJobName.setText(mItemInfo.title);
		}
		else {
			mViewHolder.mJobName.setText("");
		}
		
		setjobTag(mItemInfo, mViewHolder.mJobTag1, mViewHolder.mJobTag2);
		
		// A non-empty deadline first makes the countdown visible; the state check further down may
		// hide it again.
		if(StringUtils.isNotEmpty(mItemInfo.applyDeadline)) {
			mViewHolder.mDeadTimeView.setVisibility(View.VISIBLE);
			
			String deadDay = null;
			String deadHour = null;
			
			int hour = 0;
			
			try {
				// The deadline is read as whole hours. Unparsable text leaves hour at 0, which the
				// next check treats as no countdown and hides the block.
				hour = Integer.parseInt(mItemInfo.applyDeadline);
			} catch (Exception e) {
				
			}
			
			// Whole hours are split into days and remaining hours, e.g. 23 gives 0 days and 23
			// hours, and 73 gives 3 days and 1 hour.
			if (hour > 0) {
				deadDay = String.valueOf(hour / 24);
				deadHour = String.valueOf(hour % 24);
			}
			else {
				mViewHolder.mDeadTimeView.setVisibility(View.GONE);
			}
			
			// With no positive hour count these stay null, and the old texts are left in place
			// behind the hidden block.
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
			// -1 marks a distance that could not be parsed as an integer: "3.5" throws, so dis
			// stays -1 and the text is cleared.
			int dis = -1;
			try {
				dis = Integer.parseInt(mItemInfo.distance);
			} catch (Exception e) {
			}
			if(dis != -1) {
				StringBuilder mDistaceSb = new StringBuilder();
				// Values above 50 are capped in the text: 120 shows ">50km", while 50 shows
				// "50km".
				if(dis > 50) {
					mDistaceSb.append(">50km");
				}
				else {
					mDistaceSb.append(dis).append("km");
				}
				mViewHolder.mJobDistance.setText(mDistaceSb.toString());
			}
			else {
				mViewHolder.mJobDistance.setText("");
			}
		}
		else {
			mViewHolder.mJobDistance.setText("");
		}
		
		// The parts are joined with a space, e.g. "Mon-Fri" and "daily" give "Mon-Fri daily". A
		// date alone keeps a trailing space.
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
			
			// A salary of "120" reads "￥ 120".
			mSalaryBuilder.append("￥ ").append(mItemInfo.salary);
			
			mViewHolder.mJobSalary.setText(mSalaryBuilder.toString());
		}
		else {
			mViewHolder.mJobSalary.setText("");
		}
		
		// This runs after the countdown, so states "2" and "3" hide the countdown block even when
		// a deadline exists. State "1" shows its icon only without a deadline, and any other value
		// hides the icon.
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
		
		if(StringUtils.isNotEmpty(mItemInfo.time)) {
			StringBuilder jobTime = new StringBuilder ();
			// With mMyJobType "1" and time "10:00", the line reads the my_center_interview_time
			// string, a space, then "10:00"; other types use my_center_entry_time instead.
			if(StringUtils.isNotEmpty(mMyJobType) && mMyJobType.equals("1")) {
				jobTime.append(mContext.getResources().getString(R.string.my_center_interview_time)).append(" ").append(mItemInfo.time);
			}
			else {
				jobTime.append(mContext.getResources().getString(R.string.my_center_entry_time)).append(" ").append(mItemInfo.time);
			}
			mViewHolder.mJobTime.setText(jobTime.toString());
		}
		else {
			mViewHolder.mJobTime.setText("");
		}
		
		if(StringUtils.isNotEmpty(mItemInfo.addr)) {
			StringBuilder jobAddr = new StringBuilder() ;
			// Same label choice as the time line, using the address strings.
			if(StringUtils.isNotEmpty(mMyJobType) && mMyJobType.equals("1")) {
				jobAddr.append(mContext.getResources().getString(R.string.my_center_interview_addr)).append(" ").append(mItemInfo.addr);
			}
			else {
				jobAddr.append(mContext.getResources().getString(R.string.my_center_entry_addr)).append(" ").append(mItemInfo.addr);
			}
			mViewHolder.mJobAddr.setText(jobAddr.toString());
		}
		else {
			mViewHolder.mJobAddr.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Shows the company logo through ImageLoader when a URL exists; otherwise the single promotion
	 * default is set as the background.
	 */
	private void setJobHeadImage(String logUrl, ImageView v){
		
		if(StringUtils.isEmpty(logUrl)) {
			// A recycled row may still show, or be loading, another company's logo.
			ImageLoader.getInstance().cancelDisplayTask(v);
			v.setImageDrawable(null);
			v.setBackgroundResource(R.drawable.job_detail_promotion_head);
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
	 * name leaves the view GONE, as setjobTag left it.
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
	 * Caches one row's subviews, including the time and address lines, so findViewById runs only
	 * when the row is first inflated.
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
		
		public TextView mJobTime;
		public TextView mJobAddr;
	}

}
