/*
 * Runs the app's first page: a top bar with a city picker and a subscribe button over a
 * pull-to-refresh job list whose first row is a header holding an auto-playing poster carousel and
 * a grid of six job-category shortcuts. The city comes from saved preferences, else the last known
 * location, else a default, and jobs for it are fetched page by page through
 * GetUserSubscribeJobRequest into one list shared with the adapter. Location results arrive
 * through getLocationSucessRefresh. They either fill in the city title or, when they differ from
 * the saved city, offer a switch. A confirmed switch loads the county list, then saves the new
 * city and reloads. mCurrPage is shared by pull-up, restart and the response callback, which keep
 * it in step.
 */
package com.lorrobex.zhixiaoer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import cn.salesuite.saf.eventbus.Subscribe;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.JobDetailActivity;
import com.lorrobex.zhixiaoer.activity.JobListNoSelectActivity;
import com.lorrobex.zhixiaoer.activity.JobListSelectActivity;
import com.lorrobex.zhixiaoer.activity.JobSubscribeActivity;
import com.lorrobex.zhixiaoer.activity.SelectCityActivity;
import com.lorrobex.zhixiaoer.adapter.HeadFastEntryJobAdapter;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseFragment;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.FastEntryInfo;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshSubScribleJobList;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetCountyListResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.JobListDetailHttpResponse.JobItemDetailInfo;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.LocationPositionManager;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest.RequestResultCallback;
import com.lorrobex.zhixiaoer.volleyinterface.GetCountListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserSubscribeJobRequest;
import com.lorrobex.zhixiaoer.weight.CustomDialog;
import com.lorrobex.zhixiaoer.weight.ShowAllItemGridView;
import com.lorrobex.zhixiaoer.weight.playimage.AutoPlayManager;
import com.lorrobex.zhixiaoer.weight.playimage.ImageIndicatorView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself with the app's LocationPositionManager for location results while its view
 * exists.
 */
public class FristPageFragment extends BaseFragment implements LocationPositionManager.GetLocationSucessListener{
	@InjectView(id = R.id.left)
	private TextView mCityList;
	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.right)
	private TextView mSubscrible;
	@InjectView(id = R.id.frist_page_job_list)
	private PullToRefreshListView mJobListView;
	@InjectView(id = R.id.network_error_tip)
	private View mNetWorkError;
	private FristPageAdapter mFristPageAdapter;
	/**
	 * Backing list for FristPageAdapter, passed by reference, so changes here show after
	 * notifyDataSetChanged; the response callback clears it for page 1 and appends for later
	 * pages.
	 */
	private List<JobListDetailHttpResponse.JobItemDetailInfo> mJobDetailArray = new ArrayList<JobListDetailHttpResponse.JobItemDetailInfo>();
	/**
	 * Filled by initJobFastEntryData, which runs in initData before initView builds the grid
	 * adapter, so the grid starts with all six entries.
	 */
	private List<FastEntryInfo> mFastEntryInfo = new ArrayList<FastEntryInfo>();
	private GetUserSubscribeJobRequest mGetUserSubscribeJobRequest;
	private GetCountyListResponse mGetCountyListResulte;
	private GetCountListRequest mGetCountListRequest;
	private JobListDetailHttpResponse mUserSubscribeResponse;
	private ImageIndicatorView mImageIndicatorView;
	private ShowAllItemGridView mGridView;
	private HeadFastEntryJobAdapter mHeadFastEntryJobAdapter;
	private LocationInfo mLocationInfo;
	private View mHeadView, mSubscribeJobItem;
	/**
	 * mCityId is the city sent with each job request and passed to other screens; mSwitchCityId
	 * and mSwitchCityName hold a located city waiting for the user to confirm the switch.
	 */
	private String mCityId, mLat, mLon,mCityName,mSwitchCityId,mSwitchCityName;
	/**
	 * mRequestNumber is the page size sent with each request; mCurrPage is the 1-based page being
	 * loaded.
	 */
	private int mRequestNumber = Constant.DEFAULT_JOB_LIST_NUMBER, mCurrPage = 1;
	private AppPrefs mAppPrefs;
	/**
	 * Set once the switch prompt has been shown; nothing in this class resets it, so the prompt
	 * appears at most once per fragment instance.
	 */
	private boolean mIsSwitchCity=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_frist_page,
				container, false);
		// Registered before initData asks for a fresh location, so that result is delivered to
		// getLocationSucessRefresh.
		ZhiXiaoErApp.getInstance().mLocationPositionManager.registGetLocationSucessListener(this);
		// Fills the @InjectView fields from contentView; initView reads all of them, so this must
		// come first.
		Injector.injectInto(this, contentView);
		initData();
		initView();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location results from reaching this fragment after its views are gone.
		ZhiXiaoErApp.getInstance().mLocationPositionManager.unregistGetLocationSucessListener(this);
	}
	
	/**
	 * Picks the city in order: saved id, then the last location's citycode, then the default id
	 * with a placeholder name; then sets coordinates, asks for a new location, builds the shortcut
	 * entries and sends the first page request.
	 */
	private void initData() {
		mAppPrefs=AppPrefs.get(getActivity());
		mCityId = mAppPrefs.getSelectCityId();
		mCityName=mAppPrefs.getSelectCityName();
		if (mCityId == null) {
			// get location info
			mLocationInfo = ToolsCommonUtils.getLocationInfo();
			if (mLocationInfo == null) {
				mCityId = Constant.DETAULT_CITY_ID;
				mCityName=getString(R.string.global_help_message_logcation_position);
			} else {
				mCityId = mLocationInfo.citycode;
				mCityName=mLocationInfo.city;
			}
		}
		// Read again whichever city branch ran, because coordinates are needed even when a saved
		// city exists; without a location both are sent as "0".
		mLocationInfo = ToolsCommonUtils.getLocationInfo();
		if (mLocationInfo != null) {
			mLat = mLocationInfo.latitude;
			mLon = mLocationInfo.longitude;
		}else{
			mLat="0";
			mLon="0";
		}
		// The new location is reported asynchronously through getLocationSucessRefresh, which may
		// change the city title or mCityId.
		ZhiXiaoErApp.getInstance().mLocationPositionManager.requestLocationPosition(true);
		initJobFastEntryData();
		startRequestGetSubscribeJobList();
	}

	private void initView() {
		mCityList.setText(mCityName);
		mTitle.setText(R.string.main_tab_lable_frist_page);
		mSubscrible.setText(R.string.main_title_subscrib);
		mSubscrible.setVisibility(View.VISIBLE);
		mSubscrible.setOnClickListener(mOnClickListener);
		initHeadView();
		mFristPageAdapter = new FristPageAdapter(getActivity(), mJobDetailArray);
		mJobListView.setAdapter(mFristPageAdapter);
		// Pull down reloads from page 1; pull up loads the next page.
		mJobListView.setMode(Mode.BOTH);
		mJobListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<android.widget.ListView> refreshView) {
						restartRequestSubscribeJobList();
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<android.widget.ListView> refreshView) {
						// The page number goes up before the request is sent, and a failed or empty
						// load takes it back down. The response handler appends only when mCurrPage
						// is not 1.
						mCurrPage++;
						startRequestGetSubscribeJobList();
					}
				});
		mJobListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// the refresh header and the head view come before the job items
						int index = position - 2;
						// Taps on the header rows, or any position past the loaded jobs, are
						// ignored.
						if (index < 0 || index >= mJobDetailArray.size()) {
							return;
						}
						JobItemDetailInfo jobItem = mJobDetailArray.get(index);
						Intent jobDetail = new Intent(getActivity(),JobDetailActivity.class);
						jobDetail.putExtra("job_id_key", jobItem.jobId);
						jobDetail.putExtra("city_id_key", jobItem.cityId);
						startActivity(jobDetail);
					}
				});
		mCityList.setOnClickListener(mOnClickListener);
		mNetWorkError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				restartRequestSubscribeJobList();
			}
		});
	}
	
	/**
	 * The header is inflated once and kept in mHeadView; the list adapter returns it as row 0
	 * instead of inflating a job row.
	 */
	private void initHeadView(){
		mHeadView=LayoutInflater.from(getActivity()).inflate(R.layout.frist_page_head, null);
		mImageIndicatorView=(ImageIndicatorView) mHeadView.findViewById(R.id.indicate_view);
		mGridView=(ShowAllItemGridView) mHeadView.findViewById(R.id.job_fast_entry);
		mSubscribeJobItem=mHeadView.findViewById(R.id.subscribe_job);
		initPlayImageInditer();
		initJobFastEntry();
	}
	/**
	 * Shows three fixed poster drawables and starts AutoPlayManager looping them, with a play
	 * count of 500 and both interval arguments set to 3000 ms.
	 */
	private void initPlayImageInditer(){
		mImageIndicatorView
				.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
					@Override
					public void onPosition(int position, int totalCount) {
					}
				});
		mImageIndicatorView
				.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
					@Override
					public void onPosition(int position, int totalCount) {
					}
				});

		// 设置数据
		Integer[] resArray = { R.drawable.poster1, R.drawable.poster2,
				R.drawable.poster3 };
		mImageIndicatorView.setupLayoutByDrawable(resArray);
		mImageIndicatorView.show();
		AutoPlayManager autoBrocastManager = new AutoPlayManager(
				mImageIndicatorView);
		autoBrocastManager.setBroadcastEnable(true);
		autoBrocastManager.setBroadCastTimes(500);// 循环播放次数
		autoBrocastManager.setBroadcastTimeIntevel(3 * 1000L, 3 * 1000L);
		autoBrocastManager.loop();
	}
	
	/**
	 * Grid positions map straight onto mFastEntryInfo indexes, because the adapter is built on
	 * that same list in the order initJobFastEntryData added the items.
	 */
	private void initJobFastEntry(){
		mHeadFastEntryJobAdapter=new HeadFastEntryJobAdapter(getActivity(), mFastEntryInfo);
		mGridView.setAdapter(mHeadFastEntryJobAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				CommonLogUtils.commonPrintLogDebug("jdoe","position ="+position+"   arg3 ="+arg3);
				FastEntryInfo item=mFastEntryInfo.get(position);
				// Dispatch by type: "1" opens JobListNoSelectActivity, "6" only shows a toast,
				// every other type opens JobListSelectActivity with the type as the default
				// filter; e.g. type "6" makes the check return false and does not match "1", so
				// nothing opens.
				if(checkIsEntrySelectJobListActivity(item.mJobType)){
					Intent jobList = new Intent(getActivity(),JobListSelectActivity.class);
					jobList.putExtra("default_job_smart_fillter_key", item.mJobType);
					startActivity(jobList);
				}else if("1".equals(item.mJobType)){
					entryNoSelectJobList(item.mJobType,item.mItemName);
				}
			}
		});
	}

	/**
	 * Handles the city picker started with request code 817; only RESULT_OK results are used.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 817:
				String selectCity = data
						.getStringExtra("select_city_name");
				// Only mCityId and the label change here; mCityName and the saved preferences stay
				// as they were.
				mCityId = data.getStringExtra("select_city_id");
				if(selectCity!=null){
					mCityList.setText(selectCity);
				}
				// Any city change starts again from page 1 so old and new cities' jobs never mix
				// in the list.
				restartRequestSubscribeJobList();
				break;
			}
		}
	}

	// reload the job list from the network when this event arrives
	@Subscribe
	public void onRefreshSubScribleJobListEvent(RefreshSubScribleJobList e){
		// A null event is ignored; any other event reloads page 1.
		if(e!=null){
			restartRequestSubscribeJobList();
		}
	}
	
	/**
	 * Builds the six shortcuts in grid order; each mJobType string is passed on unchanged as the
	 * default filter key of the job list screens.
	 */
	private void initJobFastEntryData() {
		FastEntryInfo item0 = new FastEntryInfo();
		item0.mDrawbleId = R.drawable.frist_page_new;
		item0.mItemName = getResources().getString(
				R.string.frist_page_fast_entry_new_job);
		item0.mJobType = "1";
		mFastEntryInfo.add(item0);

		FastEntryInfo item1 = new FastEntryInfo();
		item1.mDrawbleId = R.drawable.frist_page_near_job;
		item1.mItemName = getResources().getString(
				R.string.frist_page_fast_entry_near_job);
		item1.mJobType = "2";
		mFastEntryInfo.add(item1);

		FastEntryInfo item2 = new FastEntryInfo();
		item2.mDrawbleId = R.drawable.frist_page_week_job;
		item2.mItemName = getResources().getString(
				R.string.frist_page_fast_entry_week_end_job);
		item2.mJobType = "4";
		mFastEntryInfo.add(item2);

		FastEntryInfo item3 = new FastEntryInfo();
		item3.mDrawbleId = R.drawable.frist_page_practice;
		item3.mItemName = getResources().getString(
				R.string.frist_page_fast_entry_practice_job);
		item3.mJobType = "6";
		mFastEntryInfo.add(item3);
		
		FastEntryInfo item4 = new FastEntryInfo();
		item4.mDrawbleId = R.drawable.frist_page_long_jog;
		item4.mItemName = getResources().getString(
				R.string.frist_page_fast_entry_long_job);
		item4.mJobType = "5";
		mFastEntryInfo.add(item4);
		
		FastEntryInfo item5 = new FastEntryInfo();
		item5.mDrawbleId = R.drawable.frist_page_salary_end_day;
		item5.mItemName = getResources().getString(
				R.string.frist_page_fast_entry_end_day_job);
		item5.mJobType = "3";
		mFastEntryInfo.add(item5);
	}
	
	/**
	 * Returns true except for types "6" and "1"; for "6" it also shows a toast, while "1" is
	 * handled by the caller through entryNoSelectJobList.
	 */
	private boolean checkIsEntrySelectJobListActivity(String smartFillterType){
		if("6".equals(smartFillterType)){
			ToastUtils.showShort(getActivity(), 
					R.string.global_help_message_pratical_job_wait);
			return false;
		}else if("1".equals(smartFillterType)){
			return false;
		}
		return true;
	}
	
	/**
	 * Sends the current mCityId along with the shortcut's type and display name.
	 */
	private void entryNoSelectJobList(final String type,final String name){
		Intent jobListIntent=new Intent(getActivity(),JobListNoSelectActivity.class);
		jobListIntent.putExtra("city_id_key", mCityId);
		jobListIntent.putExtra("default_job_smart_fillter_key", type);
		jobListIntent.putExtra("default_job_smart_fillter_name_key", name);
		startActivity(jobListIntent);
	}
	
	/**
	 * Called by LocationPositionManager with the outcome of a location request; it refreshes the
	 * coordinates and may change the shown city or offer a switch.
	 */
	@Override
	public void getLocationSucessRefresh(boolean isSucess) {
		
		CommonLogUtils.commonPrintLogDebug("LocationPositionManager", "getLocationSucessRefresh");
		if(isSucess){
			mLocationInfo=ToolsCommonUtils.getLocationInfo();
			// A location missing its city code or city name counts as failed: coordinates go back
			// to "0", and only when no city is saved does the title show the failure text with a
			// toast.
			if(mLocationInfo==null || mLocationInfo.citycode==null || mLocationInfo.city==null){
				mLon="0";
				mLat="0";
				if(mAppPrefs.getSelectCityId()==null){
					updateCityTitle(getString(R.string.global_help_message_logcation_position_fail));
					ToastUtils.showShort(getActivity(), R.string.global_help_message_logcation_position_fail_tip);
				}
				return;
			}
			mLon=mLocationInfo.longitude;
			mLat=mLocationInfo.latitude;
			int cityId=0;
			try{
				// A non-numeric citycode throws, the exception is swallowed and cityId stays 0.
				cityId=Integer.parseInt(mLocationInfo.citycode);
			}catch(Exception e){}
			// Without a saved city, the located city is shown and used for requests, but it is not
			// saved. Jobs already asked for another city are reloaded for it.
			if(mAppPrefs.getSelectCityId()==null){
				updateCityTitle(mLocationInfo.city);
				// Compared as strings; e.g. located "12" with mCityId "12" changes nothing, while
				// located "12" with mCityId "7" sets mCityId to "12" and reloads page 1.
				if(!String.valueOf(cityId).equals(mCityId)){
					mCityId=String.valueOf(cityId);
					restartRequestSubscribeJobList();
				}
			}else{
				String currCityId=mAppPrefs.getSelectCityId();
				String locationCityId=String.valueOf(cityId);
				// Prompts only when the code parsed to non-zero, differs from the saved id and no
				// prompt was shown yet; e.g. saved "3", located "8" stores "8" and its name as the
				// switch target and opens the dialog.
				if(cityId!=0 && !currCityId.equals(locationCityId) && !mIsSwitchCity){
					mIsSwitchCity=true;
					mSwitchCityId=locationCityId;
					mSwitchCityName=mLocationInfo.city;
					String tip=getString(R.string.global_help_message_curr_city_setting_tip,mLocationInfo.city);
					showExitAlertDialog(tip);
				}
			}
		}else if(mAppPrefs.getSelectCityId()==null){
			updateCityTitle(getString(R.string.global_help_message_logcation_position_fail));
		}
	}
	
	/**
	 * Keeps mCityName and the left title label in step.
	 */
	private void updateCityTitle(String cityName){
		mCityName=cityName;
		mCityList.setText(mCityName);
	}

	/**
	 * Lists the header as row 0 followed by one row per job, so job i of mJobItemList is drawn at
	 * row i + 1.
	 */
	class FristPageAdapter extends BaseAdapter {

		private Context mContext;
		private List<JobItemDetailInfo> mJobItemList;
		private LayoutInflater mInflater;

		public FristPageAdapter(Context context, List<JobItemDetailInfo> jobList) {
			this.mContext = context;
			this.mJobItemList = jobList;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The extra row is the header; e.g. 10 loaded jobs give 11 rows, and an empty list
			// still shows the header.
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
			View view = null;
			if (position == 0) {
				// The header's tag is cleared so that when the list hands the header back as
				// convertView for a job row, the null tag makes getView inflate a fresh job row
				// instead of reading a ViewHolder from it.
				mHeadView.setTag(null);
				return mHeadView;
			} else {
				ViewHolder viewHolder = null;
				// A recycled view is reused only when it carries a ViewHolder tag, i.e. it was
				// built as a job row.
				if (convertView == null
						|| (convertView != null && convertView.getTag() == null)) {
					viewHolder = new ViewHolder();
					view = mInflater.inflate(R.layout.cell_job_list_item, null);
					viewHolder.mJobCompanyLogo = (ImageView) view
							.findViewById(R.id.job_item_company_logo);
					viewHolder.mJobName = (TextView) view.findViewById(R.id.job_name);
					viewHolder.mJobTag1 = (ImageView) view.findViewById(R.id.job_tag1);
					viewHolder.mJobTag2 = (ImageView) view.findViewById(R.id.job_tag2);
					viewHolder.mJobDeadDay = (TextView) view
							.findViewById(R.id.job_dead_day);
					viewHolder.mJobDeadHour = (TextView) view
							.findViewById(R.id.job_dead_hour);
					viewHolder.mJobAddress = (TextView) view
							.findViewById(R.id.job_detail_address);
					viewHolder.mJobDistance = (TextView) view
							.findViewById(R.id.job_detail_distance);
					viewHolder.mJobWorkDay = (TextView) view
							.findViewById(R.id.job_detail_work_day);
					viewHolder.mJobWorkHour = (TextView) view
							.findViewById(R.id.job_detail_work_time);
					viewHolder.mJobSalary = (TextView) view
							.findViewById(R.id.job_detail_salary);
					viewHolder.mJobState = (ImageView) view
							.findViewById(R.id.job_detail_state);
					viewHolder.mDeadTimeView=view.findViewById(R.id.dead_time_content);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
					view = convertView;
				}
				// Shifts past the header row; row 1 shows the first job.
				JobItemDetailInfo item = mJobItemList.get(position - 1);

				// set job logo and name
				String jobHeadType = null;
				// The type id picks a default image when the job has no company logo.
				if (item.type != null && StringUtils.isNotEmpty(item.type.id)) {
					jobHeadType = item.type.id;
				}
				setJobHeadImage(jobHeadType, item.coLogoUrl,
						viewHolder.mJobCompanyLogo);
				if (StringUtils.isNotEmpty(item.title)) {
					viewHolder.mJobName.setText(item.title);
				} else {
					viewHolder.mJobName.setText("");
				}

				setjobTag(item, viewHolder.mJobTag1, viewHolder.mJobTag2);

				if (StringUtils.isNotEmpty(item.applyDeadline)) {
					viewHolder.mDeadTimeView.setVisibility(View.VISIBLE);
					String day = null;
					String hour = null;
					// The deadline is a count of hours split into days and hours; e.g. "50" shows
					// 2 days and 2 hours. A non-numeric or non-positive value leaves both labels
					// unchanged while the block stays visible.
					int allHour = 0;
					try {
						allHour = Integer.parseInt(item.applyDeadline);
					} catch (Exception e) {
					}
					if (allHour > 0) {
						day = String.valueOf(allHour / 24);
						hour = String.valueOf(allHour % 24);
					}
					if (StringUtils.isNotEmpty(day)) {
						viewHolder.mJobDeadDay.setText(day);
					}
					if (StringUtils.isNotEmpty(hour)) {
						viewHolder.mJobDeadHour.setText(hour);
					}
				} else {
					viewHolder.mDeadTimeView.setVisibility(View.GONE);
				}
				if (StringUtils.isNotEmpty(item.workAddr)) {
					viewHolder.mJobAddress.setText(item.workAddr);
				} else {
					viewHolder.mJobAddress.setText("");
				}
				if (StringUtils.isNotEmpty(item.distance)) {
					StringBuilder disBuilder = new StringBuilder();
					disBuilder.append(item.distance).append("km");
					viewHolder.mJobDistance.setText(disBuilder.toString());
				} else {
					viewHolder.mJobDistance.setText("");
				}
				// Joins work date and settle way with a space; either may be absent, and when both
				// are absent the label is cleared.
				if (StringUtils.isNotEmpty(item.workDate)
						|| StringUtils.isNotEmpty(item.settleWay)) {
					StringBuilder workDayInfo = new StringBuilder();
					if (StringUtils.isNotEmpty(item.workDate)) {
						workDayInfo.append(item.workDate).append(" ");
					}
					if (StringUtils.isNotEmpty(item.settleWay)) {
						workDayInfo.append(item.settleWay);
					}
					viewHolder.mJobWorkDay.setText(workDayInfo.toString());
				} else {
					viewHolder.mJobWorkDay.setText("");
				}
				if (StringUtils.isNotEmpty(item.workTime)) {
					viewHolder.mJobWorkHour.setText(item.workTime);
				} else {
					viewHolder.mJobWorkHour.setText("");
				}
				if (StringUtils.isNotEmpty(item.salary)) {
					StringBuilder salary = new StringBuilder();
					salary.append("￥ ").append(item.salary);
					viewHolder.mJobSalary.setText(salary.toString());
				} else {
					viewHolder.mJobSalary.setText("");
				}
				// State "1" shows the applying badge only when there is no deadline; "2" and "3"
				// show their badges and also hide the deadline block; any other or empty state
				// hides the badge.
				if (StringUtils.isNotEmpty(item.state)) {
					if (item.state.equals("1")) {
						if (!StringUtils.isNotEmpty(item.applyDeadline)) {
							viewHolder.mJobState.setVisibility(View.VISIBLE);
							viewHolder.mJobState
									.setBackgroundResource(R.drawable.job_detail_state_applying);
						} else {
							viewHolder.mJobState.setVisibility(View.GONE);
						}
					} else if (item.state.equals("2")) {
						viewHolder.mJobState.setVisibility(View.VISIBLE);
						viewHolder.mJobState
								.setBackgroundResource(R.drawable.job_detail_state_full);
						viewHolder.mDeadTimeView.setVisibility(View.GONE);
					} else if (item.state.equals("3")) {
						viewHolder.mJobState.setVisibility(View.VISIBLE);
						viewHolder.mJobState
								.setBackgroundResource(R.drawable.job_detail_state_over);
						viewHolder.mDeadTimeView.setVisibility(View.GONE);
					} else {
						viewHolder.mJobState.setVisibility(View.GONE);
					}
				} else {
					viewHolder.mJobState.setVisibility(View.GONE);
				}
			}
			return view;
		}

		/**
		 * Loads the logo URL through Universal Image Loader; an empty URL falls back to the
		 * default image for the job type.
		 */
		private void setJobHeadImage(String typeId, String logUrl,
				ImageView imageView) {
			if (StringUtils.isEmpty(logUrl)) {
				ToolsCommonUtils.setDefaultJobTypeImage(imageView, typeId);
			} else {
				ImageLoader.getInstance().displayImage(logUrl, imageView);
			}
		}

		/**
		 * Both tag images are hidden first, so a recycled row never keeps old tags; at most the
		 * first two tags are shown and the rest are skipped.
		 */
		private void setjobTag(JobItemDetailInfo item, ImageView tag1,
				ImageView tag2) {
			tag1.setVisibility(View.GONE);
			tag2.setVisibility(View.GONE);
			if (item.tag != null && item.tag.size() > 0) {
				for (int i = 0; i < item.tag.size(); i++) {
					if (i == 0) {
						setTagImage(tag1, item.tag.get(0).name);
					} else if (i == 1) {
						setTagImage(tag2, item.tag.get(1).name);
					} else {
						break;
					}
				}
			} else {
				return;
			}
		}

		/**
		 * Each of four fixed tag strings shows its own drawable; any other string leaves the image
		 * hidden as setjobTag left it.
		 */
		private void setTagImage(ImageView tag, String tagType) {
			if (tagType.equals("新")) {
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.job_detail_tag_new);
			} else if (tagType.equals("推")) {
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.job_detail_tag_recommont);
			} else if (tagType.equals("精")) {
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.job_detail_tag_competitive);
			} else if (tagType.equals("官")) {
				tag.setVisibility(View.VISIBLE);
				tag.setBackgroundResource(R.drawable.job_detail_tag_official);
			}
		}

		class ViewHolder {
			public ImageView mJobCompanyLogo; // company logo,default logo if not
												// have company logo
			public TextView mJobName; // job name
			public ImageView mJobTag1, mJobTag2;
			public TextView mJobDeadDay, mJobDeadHour; // days and hours left to apply
			public TextView mJobAddress; // job work address
			public TextView mJobDistance; // job distance to your local
			public TextView mJobWorkDay; // job work days and settle way
			public TextView mJobWorkHour; // job work a day
			public TextView mJobSalary; // job all salary
			public ImageView mJobState; // apply for now,apply is full,apply over
			public View mDeadTimeView;
		}
	};

	/**
	 * The left title opens the city picker with request code 817, answered in onActivityResult;
	 * the right title opens the subscribe screen. Both send the current mCityId.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:
				Intent getCityIntent = new Intent(getActivity(),
						SelectCityActivity.class);
				getCityIntent.putExtra("city_id_key", mCityId);
				startActivityForResult(getCityIntent,
						817);
				break;
			case R.id.right:
				Intent subscribeIntent = new Intent(getActivity(),
						JobSubscribeActivity.class);
				subscribeIntent.putExtra("city_id_key", mCityId);
				startActivity(subscribeIntent);
				break;
			}
		}
	};

	// network to get job list info
	private void startRequestGetSubscribeJobList() {
		// City, page and coordinates are read when the request is built, so later changes to them
		// only affect the next request.
		mGetUserSubscribeJobRequest = new GetUserSubscribeJobRequest(
				mUserSubscribeCallback, mCityId, mRequestNumber, 
				mCurrPage, mLon, mLat);
		mGetUserSubscribeJobRequest.startSendRequest();
	}
	/**
	 * Resets to page 1 so the response callback replaces the list instead of appending.
	 */
	private void restartRequestSubscribeJobList(){
		mCurrPage = 1;
		startRequestGetSubscribeJobList();
	}
	/**
	 * Shared by first load, pull-down, pull-up and every restart, so it tells them apart only by
	 * mCurrPage.
	 */
	private RequestResultCallback mUserSubscribeCallback = new RequestResultCallback() {
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			mUserSubscribeResponse = CommonParserHttpResponse
					.getJobListResponse(response);
			// Success with jobs replaces the list on page 1 and appends otherwise; success with no
			// jobs steps the page back, e.g. pull-up from 3 sends page 4, an empty reply returns
			// mCurrPage to 3.
			if (mUserSubscribeResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				if (mUserSubscribeResponse.data != null
						&& mUserSubscribeResponse.data.size() > 0) {
					if (mCurrPage == 1) {
						mJobDetailArray.clear();
					}
					mJobDetailArray.addAll(mUserSubscribeResponse.data);
					mFristPageAdapter.notifyDataSetChanged();
					mNetWorkError.setVisibility(View.GONE);
				} else if (mCurrPage > 1) {
					mCurrPage--;
				}
			} else if (mUserSubscribeResponse.code == Constant.HTTP_RESPONSE_NOT_ABOUT_THIS_JOB) {
				ToastUtils.showShort(getActivity(), mUserSubscribeResponse.msg);
				mJobDetailArray.clear();
				mFristPageAdapter.notifyDataSetChanged();
				mNetWorkError.setVisibility(View.GONE);
				if (mCurrPage > 1) {
					mCurrPage--;
				}
			} else {
				ToastUtils.showShort(getActivity(), mUserSubscribeResponse.msg);
				mNetWorkError.setVisibility(View.GONE);
				if (mCurrPage > 1) {
					mCurrPage--;
				}
			}
			// Every response path ends the pull-to-refresh animation.
			mJobListView.onRefreshComplete();
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			mJobListView.onRefreshComplete();
			ToastUtils.showShort(getActivity(),
					R.string.global_help_message_server_error_tip);
			if (mCurrPage > 1) {
				mCurrPage--;
			}
			// Shows the error tip; tapping it reloads from page 1.
			mNetWorkError.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Saves the city as the selected one, so later launches and location callbacks treat it as
	 * chosen.
	 */
	private void saveSelectCityInfo(String cityName,String cityId){
		AppPrefs appprefs=AppPrefs.get(getActivity());
		appprefs.setSelectCityName(cityName);
		appprefs.setSelectCityId(cityId);
	}
	
	/**
	 * Completes a confirmed city switch: only a success reply with a non-empty county list stores
	 * the county JSON, saves and shows the switch city and reloads page 1. Other replies leave the
	 * old city in place.
	 */
	private RequestResultCallback mGetCountListCallback = new RequestResultCallback() {
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();

			mGetCountyListResulte = CommonParserHttpResponse.getCountryResponse(response);
			if (mGetCountyListResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				if (mGetCountyListResulte.data != null
						&& mGetCountyListResulte.data.countyList != null
						&& mGetCountyListResulte.data.countyList.size() > 0) {
					AppPrefs.get(getActivity()).setCountryJsonString(response.toString());
					saveSelectCityInfo(mSwitchCityName,mSwitchCityId);
					mCityId=mSwitchCityId;
					mCityName=mSwitchCityName;
					updateCityTitle(mSwitchCityName);
					restartRequestSubscribeJobList();
				}

			} else if (mGetCountyListResulte.code == Constant.HTTP_RESPONSE_JOB_FILLTER_COUNTY_NOT_NEED_UPDATE) {
				CommonLogUtils.commonPrintLogDebug("jdoe_zhixiaoer", "CountyList  is latest !");
			} else {
				ToastUtils.showShort(getActivity(),mGetCountyListResulte.msg);
			} 
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(getActivity(),
					R.string.global_help_message_server_error_tip);
		}
	};

	/**
	 * The wait dialog opened here is closed by either callback through dismissDialog.
	 */
	private void startRequestGetCountyList(final String cityId) {
		mGetCountListRequest = new GetCountListRequest(
				mGetCountListCallback, cityId,"0");
		mGetCountListRequest.startSendRequest();
		showWaitDialog();
	}

	/**
	 * Confirming starts the county list request for mSwitchCityId; cancelling only closes the
	 * dialog, and mIsSwitchCity stays true so the prompt does not return.
	 */
	public void showExitAlertDialog(String tip) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(tip);
		builder.setTitle(R.string.global_help_message_exit_app_title);
		builder.setPositiveButton(R.string.global_sure_string,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startRequestGetCountyList(mSwitchCityId);
					}
				});
		builder.setNegativeButton(R.string.global_cancle_string,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
}
