/*
 * Shows one company's header card above a paged list of its jobs, loaded from the server with the
 * ids passed in the intent plus the device's coordinates. onCreate sets the coordinates, sends the
 * first-page request, and then builds the header view and the list. Every load goes through
 * getCompanyDetailInfo and comes back in one callback. For page 1 the callback refreshes the
 * header and replaces the rows; for later pages it appends to the list that the adapter shares.
 * mCurrentPage is shared by the pull-up handler, the request builder and the callback, which moves
 * it back when a later page fails or is empty.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.CompanyDetailInfoResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.CompanyDetailInfoRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompanyDetaiActivity extends BaseActivity{
	
	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	@InjectView(id = R.id.company_detail)
	private PullToRefreshListView mCompanyOtherJob;
	/**
	 * Adapter over mJobDetailArray whose row 0 is mHeadView, so its count is one more than the
	 * number of jobs.
	 */
	private FristPageAdapter mCompanyOtherJobAdapter;

	/**
	 * Header card inflated once in initHeadView; the adapter returns this same view as row 0, and
	 * refreshHeadView writes the company fields into it.
	 */
	private View mHeadView;
	private ImageView mCompanyLogo;
	private TextView mCompanyName;
	private TextView mCompanyAddr;
	private ImageView mCompanyState;
	private TextView mCompanyDetail;
	private View mOtherPosition;
	
	private LocationInfo mLocationInfo;
	/**
	 * Coordinates sent as strings with every request; both are "0" when no location is known.
	 */
	private String mLon;
	private String mLat;
	
	/**
	 * Intent extras filled by Injector.injectInto in onCreate. The ids go into every request, and
	 * mJobType also picks the default logo when the company has none.
	 */
	@InjectExtra(key = "city_id_key")
	private String mCityId;
	@InjectExtra(key = "job_id_key")
	private String mJobId;
	@InjectExtra(key = "company_id_key")
	private String mCoId;
	@InjectExtra(key = "job_type_id_key")
	private String mJobType;
	
	/**
	 * Job rows, shared by reference with the adapter. The callback clears them for page 1, appends
	 * each page's jobs, and then notifies the adapter.
	 */
	private List<JobListDetailHttpResponse.JobItemDetailInfo> mJobDetailArray = new ArrayList<JobListDetailHttpResponse.JobItemDetailInfo>();
	
	/**
	 * Page to request next, starting at 1. A first-page load resets it to 1 and a pull-up raises
	 * it; the callback lowers it again when that page fails or comes back empty, and never below
	 * 1.
	 */
	private int mCurrentPage = 1;
	/**
	 * Written only by initDetault, which leaves it at the index of the last sample row.
	 */
	private int mLastIntId;
	
	private CompanyDetailInfoResponse mCompanyDetailInfoResponse;
	private CompanyDetailInfoResponse.CompanyDetail mCompanyDetails;
	private CompanyDetailInfoRequest mCompanyDetailInfoRequest;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_detail);
		// Injection has to run before initData and initView, because they read the injected extras
		// and views.
		Injector.injectInto(this);
		
		// initData sends the first request before initView builds the list, so the callback checks
		// the adapter for null before notifying it.
		initData();
		initView();
	}
	
	private void initData(){
		mLocationInfo = ToolsCommonUtils.getLocationInfo();
		if (mLocationInfo == null) {
			mLon = "0";
			mLat = "0";
		}else {
			mLon = mLocationInfo.longitude;
			mLat = mLocationInfo.latitude;
		}
		// Sends page 1 with the wait dialog. The coordinates above must already be set, because
		// the request is built from mLon and mLat.
		getCompanyDetailInfo(true,true);
	}
	
	private void initView(){
		mTitle.setText(R.string.job_detail_activity_title);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initHeadView();
		initOtherJobList();
	}
	
	private void initHeadView(){
		// Inflated without a parent, because the adapter hands this view back as its own row 0.
		mHeadView = LayoutInflater.from(this).inflate(R.layout.company_detail_head,null);
		mHeadView.setClickable(false);
		mCompanyLogo = (ImageView)mHeadView.findViewById(R.id.company_detail_logo);
		mCompanyName = (TextView)mHeadView.findViewById(R.id.company_detail_name);
		mCompanyAddr = (TextView)mHeadView.findViewById(R.id.company_detail_addr);
		mCompanyState = (ImageView)mHeadView.findViewById(R.id.company_detail_state);
		mCompanyDetail = (TextView)mHeadView.findViewById(R.id.job_detail_company_name);
		mOtherPosition = (TextView)mHeadView.findViewById(R.id.job_detail_commpany_about_other);
		
		mOtherPosition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//TODO 现在没有请求其他岗位的地方
			}
		});
	}
	

	/**
	 * Fills the header from the page-1 company record. Each text is set only when its value is
	 * non-empty, so an empty value leaves the earlier text in place. The logo falls back to a
	 * default image chosen by mJobType when coLogoUrl is empty.
	 */
	private void refreshHeadView(CompanyDetailInfoResponse.CompanyDetail detail){
		mCompanyLogo = (ImageView)mHeadView.findViewById(R.id.company_detail_logo);
		mCompanyName = (TextView)mHeadView.findViewById(R.id.company_detail_name);
		mCompanyAddr = (TextView)mHeadView.findViewById(R.id.company_detail_addr);
		mCompanyState = (ImageView)mHeadView.findViewById(R.id.company_detail_state);
		mCompanyDetail = (TextView)mHeadView.findViewById(R.id.job_detail_company_name);
		
		setCompanyHeadImage(mJobType,detail.coLogoUrl,mCompanyLogo);
		if(StringUtils.isNotEmpty(detail.coName)){
			mCompanyName.setText(detail.coName);
		}
		if(StringUtils.isNotEmpty(detail.coAddr)){
			mCompanyAddr.setText(detail.coAddr);
		}
		if(StringUtils.isNotEmpty(detail.coDescription)){
			mCompanyDetail.setText(detail.coDescription);
		}
	}
	
	/**
	 * Loads the logo URL through the shared ImageLoader, or shows the default picture for the
	 * given type id when the URL is empty.
	 */
	private void setCompanyHeadImage(String typoId,String logUrl,ImageView view){
		if (StringUtils.isEmpty(logUrl)) {
			ToolsCommonUtils.setDefaultJobTypeImage(view, typoId);
		}else {
			ImageLoader.getInstance().displayImage(logUrl, view);
		}
	}
	
	private void initOtherJobList(){
		mCompanyOtherJobAdapter = new FristPageAdapter(CompanyDetaiActivity.this,mJobDetailArray);
		mCompanyOtherJob.setAdapter(mCompanyOtherJobAdapter);
		// PULL_FROM_END enables pulling only at the end of the list, so loads the user starts
		// arrive through onPullUpToRefresh and fetch the next page.
		mCompanyOtherJob.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mCompanyOtherJob.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reloads page 1 without the wait dialog; the callback then refreshes the header
				// and replaces every row.
				getCompanyDetailInfo(false,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number goes up before the request is sent; a failed or empty load moves
				// it back.
				mCurrentPage = mCurrentPage + 1;
				getCompanyDetailInfo(false,false);
			}
		});
		mCompanyOtherJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are not job rows here, so jobs start at position 2 and map to
				// index position - 2. For example, position 2 opens mJobDetailArray.get(0) and
				// position 5 opens get(3).
				if (position > 1) {
					Intent intent = new Intent(CompanyDetaiActivity.this, JobDetailActivity.class);
					int currentPosition = position - 2;
					JobListDetailHttpResponse.JobItemDetailInfo currentJobItem = mJobDetailArray.get(currentPosition);
					// JobDetailActivity is given the same job and city extra keys that this
					// activity reads.
					intent.putExtra("job_id_key", currentJobItem.jobId);
					intent.putExtra("city_id_key", currentJobItem.cityId);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Handles both outcomes of every request. Each path calls dismissDialog, even when no dialog
	 * was shown, and stops the pull-to-refresh spinner, so a pull-up does not stay spinning after
	 * a failure.
	 */
	private BaseSendRequest.RequestResultCallback mCompanyDetailInfoCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendRequestResult(JSONObject data) {
			dismissDialog();
			CommonLogUtils.commonPrintLogDebug("devlog",data.toString());
			// The JSON is turned back into a string and parsed into a response whose code decides
			// between the success and error branches.
			mCompanyDetailInfoResponse = CommonParserHttpResponse.getCompanyDetailInfoResponse(data.toString());
			// A success code with null data changes nothing except stopping the spinner below.
			if (mCompanyDetailInfoResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				if (mCompanyDetailInfoResponse.data != null) {
					// Page 1 is either the first load or a pull-down reload. It replaces the
					// header fields when coInfo is present and drops all old rows before the new
					// ones are added.
					if (mCurrentPage == 1) {
						if (mCompanyDetailInfoResponse.data.coInfo != null) {
							mCompanyDetails = mCompanyDetailInfoResponse.data.coInfo;
							refreshHeadView(mCompanyDetails);
						}
						mJobDetailArray.clear();
					}
					// An empty or missing jobList leaves the loaded rows as they are and moves a later
					// page back, but the adapter is still notified and the refresh spinner is still
					// stopped.
					if (mCompanyDetailInfoResponse.data.jobList != null && mCompanyDetailInfoResponse.data.jobList.size() > 0) {
						mJobDetailArray.addAll(mCompanyDetailInfoResponse.data.jobList);
					}else if (mCurrentPage > 1) {
						mCurrentPage--;
					}
					if (mCompanyOtherJobAdapter != null) {
						mCompanyOtherJobAdapter.notifyDataSetChanged();
					}
				}
			}else {
				// On an error code a later page is moved back and the server's msg is shown. For
				// example, if page 3 fails, mCurrentPage returns to 2 and the next pull-up asks
				// for 3 again.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
				ToastUtils.showShort(CompanyDetaiActivity.this, mCompanyDetailInfoResponse.msg);
			}
			mCompanyOtherJob.onRefreshComplete();
		}
		
		@Override
		public void sendVolleyError(VolleyError volleyError) {
			dismissDialog();
			// A network or server failure rolls a later page back the same way: if page 2 fails,
			// mCurrentPage returns to 1 and the next pull-up requests page 2 again.
			if (mCurrentPage > 1) {
				mCurrentPage--;
			}
			ToastUtils.showShort(CompanyDetaiActivity.this, R.string.global_help_message_server_error_tip);
			mCompanyOtherJob.onRefreshComplete();
		}
	};
	
	//访问服务器数据
	private void getCompanyDetailInfo(boolean isOpenDialog,boolean isFristPage){
		// isOpenDialog shows the wait dialog that the callback dismisses. isFristPage resets the
		// page to 1; otherwise mCurrentPage is sent exactly as the caller left it.
		if (isOpenDialog) {
			showWaitDialog();
		}
		if (isFristPage) {
			mCurrentPage = 1;
		}
		// Each call builds a new request object from the ids, Constant.DEFAULT_JOB_LIST_NUMBER,
		// the current page and the coordinates, replacing the request held in the field.
		mCompanyDetailInfoRequest = new CompanyDetailInfoRequest(mCompanyDetailInfoCallback, mCityId, mJobId, mCoId, 
				Constant.DEFAULT_JOB_LIST_NUMBER,mCurrentPage,  mLon, mLat);
		mCompanyDetailInfoRequest.startSendRequest();
	}
	
	/**
	 * Appends eight hard-coded sample rows, indexes 0 to 7, and leaves mLastIntId at 7. Because it
	 * appends, calling it twice gives sixteen rows.
	 */
	private void initDetault(){
		for (int i = 0; i < 8; i++) {
			JobListDetailHttpResponse.JobItemDetailInfo info = new JobListDetailHttpResponse.JobItemDetailInfo();
			info.title = "校园代理" + i;
			info.state = "2";
			info.workAddr = "岳麓区";
			info.workDate = "8.12-9.18";
			info.workTime = "8:00 - 18:00";
			info.distance = "2Km";
			info.salary = "188/天";
			info.settleWay = "日结";
			mLastIntId = i;
			mJobDetailArray.add(info);
		}
	}
	
	/**
	 * Adapter over the shared job list with one extra row at position 0 for the company header.
	 * Job rows read index position - 1, so with 3 jobs getCount is 4 and position 3 shows the
	 * third job.
	 */
	class FristPageAdapter extends BaseAdapter{

		private List<JobListDetailHttpResponse.JobItemDetailInfo> mJobItemList;
		private LayoutInflater mInflater;
		private Context mContext;
		public FristPageAdapter(Context context,List<JobListDetailHttpResponse.JobItemDetailInfo> jobList){
			mContext = context;
			mJobItemList = jobList;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return mJobItemList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return mJobItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				// Clearing the tag marks the header as not a job cell. If it comes back as
				// convertView, the null tag makes getView inflate a fresh cell instead of casting
				// the tag to ViewHolder.
				mHeadView.setTag(null);
				return mHeadView;
				
			}else {
				ViewHolder holder = null;
				// A recycled view is reused only when it carries a ViewHolder tag.
				if (convertView == null || convertView.getTag() == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.cell_job_list_item, null);
					holder.mJobCompanyLogo = (ImageView)convertView.findViewById(R.id.job_item_company_logo);
					holder.mJobName = (TextView)convertView.findViewById(R.id.job_name);
					holder.mJobTag1 = (ImageView)convertView.findViewById(R.id.job_tag1);
					holder.mJobTag2 = (ImageView)convertView.findViewById(R.id.job_tag2);
					holder.mJobDeadDay = (TextView)convertView.findViewById(R.id.job_dead_day);
					holder.mJobDeadHour = (TextView)convertView.findViewById(R.id.job_dead_hour);
					holder.mJobAddress = (TextView)convertView.findViewById(R.id.job_detail_address);
					holder.mJobDistance = (TextView)convertView.findViewById(R.id.job_detail_distance);
					holder.mJobWorkDay = (TextView)convertView.findViewById(R.id.job_detail_work_day);
					holder.mJobWorkHour = (TextView)convertView.findViewById(R.id.job_detail_work_time);
					holder.mJobSalary = (TextView)convertView.findViewById(R.id.job_detail_salary);
					holder.mJobState = (ImageView)convertView.findViewById(R.id.job_detail_state);
					holder.mDeadTimeView = convertView.findViewById(R.id.dead_time_content);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder)convertView.getTag();
				}
				JobListDetailHttpResponse.JobItemDetailInfo currentItem = mJobItemList.get(position-1);
				String typeId = null;
				// typeId stays null when the item has no type or an empty id; it matters only when
				// coLogoUrl is empty.
				if (currentItem.type != null && StringUtils.isNotEmpty(currentItem.type.id)) {
					typeId = currentItem.type.id;
				}
				setJobHeadImage(typeId, currentItem.coLogoUrl, holder.mJobCompanyLogo);
				if (!StringUtils.isEmpty(currentItem.title)) {
					holder.mJobName.setText(currentItem.title);
				}
				setjobTag(currentItem,holder.mJobTag1,holder.mJobTag2);
				if (StringUtils.isNotEmpty(currentItem.applyDeadline)) {
					// applyDeadline is a count of hours, shown as days and remaining hours
					int currentDeadTime = 0;
					String day = null,hour = null;
					// For "50" this gives 2 days and 2 hours. A value that does not parse, or that
					// is zero or negative, leaves day and hour null, so both fields show "0".
					try{
						currentDeadTime = Integer.parseInt(currentItem.applyDeadline);
					}catch(Exception e){
						
					}
					if (currentDeadTime > 0) {
						day = String.valueOf(currentDeadTime/24);
						hour = String.valueOf(currentDeadTime%24);
					}
					if (StringUtils.isNotEmpty(day)) {
						holder.mJobDeadDay.setText(day);
					}else {
						holder.mJobDeadDay.setText("0");
					}
					if (StringUtils.isNotEmpty(hour)) {
						holder.mJobDeadHour.setText(hour);
					}else {
						holder.mJobDeadHour.setText("0");
					}
				}else {
					// An empty deadline hides the countdown block, but the state check below shows
					// it again for state "1".
					holder.mDeadTimeView.setVisibility(View.GONE);
				}
				if (StringUtils.isNotEmpty(currentItem.workAddr)) {
					holder.mJobAddress.setText(currentItem.workAddr);
				}
				if (StringUtils.isNotEmpty(currentItem.distance)) {
					StringBuilder builder = new StringBuilder();
					// The distance gets a "km" suffix, so "2" is shown as "2km".
					builder.append(currentItem.distance).append("km");
					holder.mJobDistance.setText(builder.toString());
				}
				// workDate and settleWay share one field and are joined by a space when workDate
				// is set. If only settleWay is set, it appears alone.
				if (StringUtils.isNotEmpty(currentItem.workDate) || StringUtils.isNotEmpty(currentItem.settleWay)) {
					StringBuilder builder = new StringBuilder();
					if (StringUtils.isNotEmpty(currentItem.workDate)) {
						builder.append(currentItem.workDate).append(" ");
					}
					if (StringUtils.isNotEmpty(currentItem.settleWay)) {
						builder.append(currentItem.settleWay);
					}
					holder.mJobWorkDay.setText(builder.toString());
				}
				if (StringUtils.isNotEmpty(currentItem.workTime)) {
					holder.mJobWorkHour.setText(currentItem.workTime);
				}
				if (StringUtils.isNotEmpty(currentItem.salary)) {
					StringBuilder builder = new StringBuilder();
					builder.append("￥ ").append(currentItem.salary);
					holder.mJobSalary.setText(builder.toString());
				}
				// State "1" shows the countdown block and hides the state icon. States "2" and "3"
				// show the icon with their own drawable and hide the countdown. Any other value
				// hides only the icon and leaves the countdown as set above. An empty state
				// changes neither view.
				if (StringUtils.isNotEmpty(currentItem.state)) {
					if (currentItem.state.equals("1")) {
						holder.mJobState.setVisibility(View.GONE);
						holder.mDeadTimeView.setVisibility(View.VISIBLE);
					}else if (currentItem.state.equals("2")) {
						holder.mJobState.setVisibility(View.VISIBLE);
						holder.mJobState.setBackgroundResource(R.drawable.job_detail_state_full);
						holder.mDeadTimeView.setVisibility(View.GONE);
					}else if (currentItem.state.equals("3")) {
						holder.mJobState.setVisibility(View.VISIBLE);
						holder.mJobState.setBackgroundResource(R.drawable.job_detail_state_over);
						holder.mDeadTimeView.setVisibility(View.GONE);
					}else {
						holder.mJobState.setVisibility(View.GONE);
					}
				}
				return convertView;
			}	
		}
		
		private void setJobHeadImage(String typeId,String logUrl,ImageView view){
			if (StringUtils.isEmpty(logUrl)) {
				ToolsCommonUtils.setDefaultJobTypeImage(view, typeId);
			}else {
				ImageLoader.getInstance().displayImage(logUrl, view);
			}
		}
		
		/**
		 * Hides both tag views first, then shows at most the first two tags in order. Tags after
		 * the second are ignored, and a name that setTagImage does not match leaves its view
		 * hidden.
		 */
		private void setjobTag(JobListDetailHttpResponse.JobItemDetailInfo item,ImageView view1,ImageView view2){
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			if (item.tag == null || item.tag.size() <= 0) {
				return;
			}
			for (int i = 0; i < item.tag.size(); i++) {
				if (i == 0) {
					setTagImage(view1, item.tag.get(0).name);
				}else if (i == 1) {
					setTagImage(view2, item.tag.get(1).name);
				}
			}
		}
		
		/**
		 * Matches the tag name against four fixed names, each with its own drawable; when nothing
		 * matches, the view is left unchanged.
		 */
		private void setTagImage(ImageView view,String tagType){
			if (tagType.equals("新")) {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.job_detail_tag_new);
			}else if (tagType.equals("推")) {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.job_detail_tag_recommont);
			}else if (tagType.equals("精")) {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.job_detail_tag_competitive);
			}else if (tagType.equals("官")) {
				view.setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.drawable.job_detail_tag_official);
			}
		}
		
		/**
		 * Child views of one job cell, stored as the cell's tag so that recycled cells skip
		 * findViewById.
		 */
		class ViewHolder{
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
}
