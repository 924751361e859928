/*
 * Lets the user edit job subscription preferences for the city passed in the intent: districts,
 * job types and free time slots for each weekday. onCreate starts a GetUserPreferenceRequest and
 * then binds three grids to lists that are still empty. The response callback fills those lists
 * from the server data, and refreshView redraws the grids. A tap on a grid only flips mIsSelect on
 * the shared item objects. The save button turns the selections into a county id array, a type id
 * array and a per-day JSON object of three-character slot strings, and it refuses to send if any
 * group has nothing selected; on success it posts a refresh event and closes.
 */
package com.lorrobex.zhixiaoer.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.AreaSelectAdapter;
import com.lorrobex.zhixiaoer.adapter.FreeTimeAdapter;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.datadictionary.AreaSelecteItemInfo;
import com.lorrobex.zhixiaoer.datadictionary.FreeTimeItem;
import com.lorrobex.zhixiaoer.datadictionary.refreshevent.RefreshSubScribleJobList;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetUserPreferenceResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetUserPreferenceRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SetUserPreference;
import com.lorrobex.zhixiaoer.weight.ShowAllItemGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @details 职位设置界面
 */

public class JobSubscribeActivity extends BaseActivity {

	@InjectView(id = R.id.left)
	private ImageView mLeft;
	@InjectView(id = R.id.right)
	private TextView mRight;
	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.week_day_selector)
	private ShowAllItemGridView mShowFreeTimeSelect;
	@InjectView(id = R.id.area_selector) private ShowAllItemGridView mShowAreaSelect;
	@InjectView(id = R.id.type_selector) private ShowAllItemGridView mTypeSelect;
	/**
	 * Id of the city being edited, read by Injector from the intent extra "city_id_key" and sent
	 * with both the read request and the save request.
	 */
	@InjectExtra(key = "city_id_key")
	private String mCityId;
	private AppPrefs mAppPrefs;
	private FreeTimeAdapter mFreeTimeAdapter;
	private AreaSelectAdapter mAreaSelectAdapter;
	private AreaSelectAdapter mJobTypeSelectAdapter;
	private GetUserPreferenceRequest mGetUserPreferenceRequest;
	private SetUserPreference mSetUserPreference;
	private GetUserPreferenceResponse mGetUserPreferenceResponse;
	private HttpResponse mSetUserPreferenceResulte;
	/**
	 * Data behind the free-time grid: the seven morning items, then the seven noon items, then the
	 * seven afternoon items, so positions 0-6 are Monday to Sunday mornings, 7-13 are noons and
	 * 14-20 are afternoons.
	 */
	private List<FreeTimeItem> mFreetime = new ArrayList<FreeTimeItem>();
	/**
	 * Per-slot lists indexed by day, 0 for Monday to 6 for Sunday; they hold the same item objects
	 * as mFreetime, so a tap in the grid changes the flag that getFreeDay later reads.
	 */
	List<FreeTimeItem> mMorningArray = new ArrayList<FreeTimeItem>();
	List<FreeTimeItem> mNoonArray = new ArrayList<FreeTimeItem>();
	List<FreeTimeItem> mAfternoonArray = new ArrayList<FreeTimeItem>();
	/**
	 * Districts and job types are both stored as AreaSelecteItemInfo, where mAreaId carries the
	 * county id or type id that is sent on save.
	 */
	private List<AreaSelecteItemInfo> mSelectAreaInfo = new ArrayList<AreaSelecteItemInfo>();
	private List<AreaSelecteItemInfo> mJobTypeInfo = new ArrayList<AreaSelecteItemInfo>();
	/**
	 * Last values built by startSetPreferenceRequest and passed to SetUserPreference.
	 */
	private JSONArray mCountyId;
	private JSONArray mTypeId;
	private JSONObject mDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_subscribe);
		Injector.injectInto(this);

		mAppPrefs = AppPrefs.get(this);

		// The request is started before initView, so the grids are bound to lists that only the
		// response callback fills; refreshView then makes the adapters show the new items.
		initData();
		initView();
	}
	
	private void initData(){
		startRequestGetUserPreferenceInfo(true);
	}
	
	/**
	 * Fallback used when the response carries no date: builds seven unselected items per slot and
	 * appends them in the same morning, noon, afternoon order as the server path.
	 */
	private void initFreeTimeData(){
		String morning = getString(R.string.free_time_morning);
		String noon = getString(R.string.free_time_noon);
		String afternoon = getString(R.string.free_time_afternoon);
		
		for(int i = 0; i < 7; i++){
			FreeTimeItem item = new FreeTimeItem();
			item.mIsSelect = false;
			item.mTimeName = morning;
			mMorningArray.add(item);
		}
		
		for(int i = 0; i < 7; i++){
			FreeTimeItem item = new FreeTimeItem();
			item.mIsSelect = false;
			item.mTimeName = noon;
			mNoonArray.add(item);
		}
		
		for(int i = 0; i < 7; i++){
			FreeTimeItem item = new FreeTimeItem();
			item.mIsSelect = false;
			item.mTimeName = afternoon;
			mAfternoonArray.add(item);
		}
		
		mFreetime.addAll(mMorningArray);
		mFreetime.addAll(mNoonArray);
		mFreetime.addAll(mAfternoonArray);
		
	}
	
	private void initView(){
		mTitle.setText(R.string.job_subscribe_activity_title);
		
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobSubscribeActivity.this.finish();
			}
		});
		
		mRight.setVisibility(View.VISIBLE);
		mRight.setText(R.string.global_save_string);
		mRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startSetPreferenceRequest();
			}
		});
		
		initFreeTimeView();
		initAreaView();
		initJobTypeView();
	}
	
	private void initFreeTimeView(){
		
		mFreeTimeAdapter = new FreeTimeAdapter(this, mFreetime);
		mShowFreeTimeSelect.setAdapter(mFreeTimeAdapter);
		mShowFreeTimeSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Because mFreetime and the slot lists share these objects, toggling here is all
				// the save path needs, and nothing has to be copied back.
				FreeTimeItem item = mFreetime.get(position);
				item.mIsSelect = !item.mIsSelect;
				mFreeTimeAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initAreaView(){
		
		mAreaSelectAdapter = new AreaSelectAdapter(JobSubscribeActivity.this, mSelectAreaInfo, "1");
		mShowAreaSelect.setAdapter(mAreaSelectAdapter);
		// A transparent drawable replaces the grid's default selector, so no press highlight is
		// drawn over the cells.
		mShowAreaSelect.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mShowAreaSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaSelecteItemInfo item = mSelectAreaInfo.get(position);
				item.mIsSelect = !item.mIsSelect;
				mAreaSelectAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void initJobTypeView(){
		mJobTypeSelectAdapter = new AreaSelectAdapter(this, mJobTypeInfo, "1");
		mTypeSelect.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mTypeSelect.setAdapter(mJobTypeSelectAdapter);
		mTypeSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AreaSelecteItemInfo item = mJobTypeInfo.get(position);
				item.mIsSelect = !item.mIsSelect;
				mJobTypeSelectAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Each adapter is checked because the adapters are created in initView, which onCreate calls
	 * after the request has been started.
	 */
	private void refreshView(){
		if(mFreeTimeAdapter != null){
			mFreeTimeAdapter.notifyDataSetChanged();
		}
		
		if(mAreaSelectAdapter != null){
			mAreaSelectAdapter.notifyDataSetChanged();
		}
		
		if(mJobTypeSelectAdapter != null){
			mJobTypeSelectAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * isShow only controls the wait dialog; mGetUserPreferenceCallback dismisses it on both
	 * success and error.
	 */
	private void startRequestGetUserPreferenceInfo(boolean isShow){
		mGetUserPreferenceRequest = new GetUserPreferenceRequest(mGetUserPreferenceCallback, mCityId);
		mGetUserPreferenceRequest.startSendRequest();
		
		if(isShow){
			showWaitDialog();
		}
	}

	
	private BaseSendRequest.RequestResultCallback mGetUserPreferenceCallback = new BaseSendRequest.RequestResultCallback() {
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();

			mGetUserPreferenceResponse = CommonParserHttpResponse
					.getUserPreferenceInfo(response);
			// Only a response whose code equals Constant.HTTP_RESPONSE_SUCCESS_CODE fills the
			// grids; any other code shows the server's msg and leaves the lists empty.
			if (mGetUserPreferenceResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				convertCountryResulteToAreaSelect(mGetUserPreferenceResponse);
			} else {
				ToastUtils.showShort(JobSubscribeActivity.this,
						mGetUserPreferenceResponse.msg);
			}
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(JobSubscribeActivity.this,
					R.string.global_help_message_server_error_tip);
		}
	};
	
	/**
	 * Appends one grid item per county and per type, selected unless the server value is "0". It
	 * then builds the free-time lists from the weekly date data and redraws all three grids. Items
	 * are added to the lists the adapters already hold, and those lists start empty.
	 */
	private void convertCountryResulteToAreaSelect(GetUserPreferenceResponse resulte){
		if(resulte != null && resulte.data != null && resulte.data.countyList != null && resulte.data.countyList.size() > 0){
			for(GetUserPreferenceResponse.CountySelectInfo item:resulte.data.countyList){
				AreaSelecteItemInfo item0 = new AreaSelecteItemInfo();
				item0.mAreaId = item.countyId;
				item0.mAreaName = item.name;
				
				if(item.value.equals("0")){
					item0.mIsSelect = false;
				}else{
					item0.mIsSelect = true;
				}
				
				mSelectAreaInfo.add(item0);
			}
			
		}
		
		if(resulte != null && resulte.data != null && resulte.data.typeList != null && resulte.data.typeList.size() > 0){
			for(GetUserPreferenceResponse.TypeSelectInfo item:resulte.data.typeList){
				AreaSelecteItemInfo item0 = new AreaSelecteItemInfo();
				item0.mAreaId = item.typeId;
				item0.mAreaName = item.name;
				
				if(item.value.equals("0")){
					item0.mIsSelect = false;
				}else{
					item0.mIsSelect = true;
				}
				
				mJobTypeInfo.add(item0);
			}
		}
		
		// Days go Monday to Sunday so that each getDaySelectTime call appends at index 0 to 6, the
		// order getFreeDay relies on. The three slot lists are then added to mFreetime in morning,
		// noon, afternoon order.
		if(resulte != null && resulte.data != null && resulte.data.date != null){
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.mon), mMorningArray, mNoonArray, mAfternoonArray);
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.tues), mMorningArray, mNoonArray, mAfternoonArray);
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.wed), mMorningArray, mNoonArray, mAfternoonArray);
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.thur), mMorningArray, mNoonArray, mAfternoonArray);
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.fri), mMorningArray, mNoonArray, mAfternoonArray);
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.sat), mMorningArray, mNoonArray, mAfternoonArray);
			getDaySelectTime(appendAllDayFreeTime(resulte.data.date.sun), mMorningArray, mNoonArray, mAfternoonArray);
		
			mFreetime.addAll(mMorningArray);
			mFreetime.addAll(mNoonArray);
			mFreetime.addAll(mAfternoonArray);
		}else{
			initFreeTimeData();
		}
		
		refreshView();
		
	}
	
	/**
	 * Decodes one day's slot string and appends exactly one item to each of the three lists:
	 * character 0 is morning, 1 is noon and 2 is afternoon, and only '1' marks a slot selected.
	 * For "101", morning and afternoon are selected and noon is not. Null, or any length other
	 * than 3, appends three unselected items, so each call grows every list by one.
	 */
	private void getDaySelectTime(String dayTime, List<FreeTimeItem> morn, List<FreeTimeItem> no, List<FreeTimeItem> af){
		
		String morning = getString(R.string.free_time_morning);
		String noon = getString(R.string.free_time_noon);
		String afternoon = getString(R.string.free_time_afternoon);
		if(dayTime == null || dayTime.length() != 3){
			FreeTimeItem itemm = new FreeTimeItem();
			itemm.mIsSelect = false;
			itemm.mTimeName = morning;
			morn.add(itemm);
			
			FreeTimeItem itemn = new FreeTimeItem();
			itemn.mIsSelect = false;
			itemn.mTimeName = noon;
			no.add(itemn);
			
			FreeTimeItem itema = new FreeTimeItem();
			itema.mIsSelect = false;
			itema.mTimeName = afternoon;
			af.add(itema);
			
		}else{
			if(dayTime.length() == 3){
				if(dayTime.charAt(0) == '1'){
					FreeTimeItem itemm = new FreeTimeItem();
					itemm.mIsSelect = true;
					itemm.mTimeName = morning;
					morn.add(itemm);
				}else{
					FreeTimeItem itemm = new FreeTimeItem();
					itemm.mIsSelect = false;
					itemm.mTimeName = morning;
					morn.add(itemm);
				}
				
				
				if(dayTime.charAt(1) == '1'){
					FreeTimeItem itemm = new FreeTimeItem();
					itemm.mIsSelect = true;
					itemm.mTimeName = noon;
					no.add(itemm);
				}else{
					FreeTimeItem itemm = new FreeTimeItem();
					itemm.mIsSelect = false;
					itemm.mTimeName = noon;
					no.add(itemm);
				}
				
				
				if(dayTime.charAt(2) == '1'){
					FreeTimeItem itemm = new FreeTimeItem();
					itemm.mIsSelect = true;
					itemm.mTimeName = afternoon;
					af.add(itemm);
				}else{
					FreeTimeItem itemm = new FreeTimeItem();
					itemm.mIsSelect = false;
					itemm.mTimeName = afternoon;
					af.add(itemm);
				}
			}
		}

	}
	
	/*
	 * 长度为1或2的时间串在前面补"0"，补足为3位
	 */
	private String appendAllDayFreeTime(String timeday){
		// Padding on the left restores dropped leading zeros: "1" becomes "001" (afternoon only)
		// and "11" becomes "011". Null comes back as null, and other lengths come back unchanged;
		// getDaySelectTime treats any length other than 3 as no selection.
		StringBuilder sb = new StringBuilder();
		String allDayTime = timeday;
		if(timeday == null){
			return allDayTime;
		}else{
			if(timeday.length() > 0 && timeday.length() < 3){
				if(timeday.length() == 1){
					sb.append("00").append(timeday);
				}else if(timeday.length() == 2){
					sb.append("0").append(timeday);
				}
				
				allDayTime = sb.toString();
			}
			
		}
		
		return allDayTime;
	}
	
	/*
	 * 提交订阅偏好设置
	 */
	private void startSetPreferenceRequest(){
		// Checks districts first, then job types, then free time, and stops at the first group
		// with nothing selected, showing that group's tip. The request is sent only when all three
		// groups have something selected.
		mCountyId = getSetCountyId();
		if(mCountyId == null){
			ToastUtils.showShort(this, R.string.global_help_message_set_user_prefrence_no_select_area_tip);
		}else{
			mTypeId = getSetTypeId();
			if(mTypeId == null){
				ToastUtils.showShort(this, R.string.global_help_message_set_user_prefrence_no_select_type_tip);
			}else{
				mDate = getFreeDateId();
				if(mDate == null){
					ToastUtils.showShort(this, R.string.global_help_message_set_user_prefrence_no_select_free_time_tip);
				}else{
					// The wait dialog is dismissed by mSetUserPreferenceCallback on success or on
					// error.
					mSetUserPreference = new SetUserPreference(mSetUserPreferenceCallback, mCityId, mCountyId, mDate, mTypeId);
					mSetUserPreference.startSendRequest();
					showWaitDialog();
				}
			}
		}
	}
	
	/**
	 * Collects the ids of the selected districts in list order. When none is selected it returns
	 * null rather than an empty array, and the caller uses that null as its signal to stop.
	 */
	public JSONArray getSetCountyId(){
		boolean mhasSelectArea = false;
		JSONArray countryJsonArray = new JSONArray();
		for(AreaSelecteItemInfo item : mSelectAreaInfo){
			if(item.mIsSelect){
				mhasSelectArea = true;
				countryJsonArray.put(item.mAreaId); 
			}
		}
		
		if(mhasSelectArea){
			return countryJsonArray;
		}else{
			return null;
		}
	}
	
	/**
	 * Same rule as getSetCountyId, applied to the job types.
	 */
	public JSONArray getSetTypeId(){
		boolean mhasSelectType = false;
		JSONArray typeJsonArray = new JSONArray();
		for(AreaSelecteItemInfo item : mJobTypeInfo){
			if(item.mIsSelect){
				mhasSelectType = true;
				typeJsonArray.put(item.mAreaId); 
			}
		}
		
		if(mhasSelectType){
			return typeJsonArray;
		}else{
			return null;
		}
		
	}
	
	/**
	 * Encodes each weekday as its three-character slot string and adds only days with at least one
	 * slot selected, under the keys mon to sun. For example, Monday morning plus afternoon gives
	 * "mon":"101", while a day at "000" is left out. Returns null when no day has a selection.
	 */
	public JSONObject getFreeDateId(){
		boolean mhasSelectFreeDay = false;
		JSONObject freeDayJson = new JSONObject();
		try {
			String mon = getFreeDay(0);
			if(!mon.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("mon", mon);
			}
			
			String tues = getFreeDay(1);
			if(!tues.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("tues", tues);
			}
			
			String wed = getFreeDay(2);
			if(!wed.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("wed", wed);
			}
			
			String thur = getFreeDay(3);
			if(!thur.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("thur", thur);
			}
			
			String fri = getFreeDay(4);
			if(!fri.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("fri", fri);
			}
			
			String sat = getFreeDay(5);
			if(!sat.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("sat", sat);
			}
			
			String sun = getFreeDay(6);
			if(!sun.equals("000")){
				mhasSelectFreeDay = true;
				freeDayJson.put("sun", sun);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		if(mhasSelectFreeDay){
			return freeDayJson;
		}else{
			return null;
		}
	}
	
	/**
	 * Builds the slot string for day index i (0 for Monday to 6 for Sunday) from the three slot
	 * lists, reversing getDaySelectTime. Each list must hold at least i + 1 items, which is true
	 * once a successful preference response has been converted.
	 */
	private String getFreeDay(int i){
		StringBuilder daySb = new StringBuilder();
		daySb.append(mMorningArray.get(i).mIsSelect ? "1":"0");
		daySb.append(mNoonArray.get(i).mIsSelect ? "1":"0");
		daySb.append(mAfternoonArray.get(i).mIsSelect ? "1":"0");
		return daySb.toString();
	}
	
	private BaseSendRequest.RequestResultCallback mSetUserPreferenceCallback = new BaseSendRequest.RequestResultCallback() {
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();

			mSetUserPreferenceResulte = CommonParserHttpResponse
					.parserCommonHttpResult(response);
			// On success a RefreshSubScribleJobList event is posted on mEventBus for its
			// subscribers before the screen closes; on failure the server msg is shown and the
			// screen stays open so the user can save again.
			if (mSetUserPreferenceResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				mEventBus.post(new RefreshSubScribleJobList());
				JobSubscribeActivity.this.finish();
				ToastUtils.showShort(JobSubscribeActivity.this,
						R.string.global_help_message_set_user_prefrence_success_tip);
			} else {
				ToastUtils.showShort(JobSubscribeActivity.this,
						mSetUserPreferenceResulte.msg);
			}
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(JobSubscribeActivity.this,
					R.string.global_help_message_server_error_tip);
		}
	};
}
