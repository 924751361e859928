/*
 * Lets the user pick a city from a server-fetched list, grouped by pinyin initial, and hands the
 * choice back to the caller. onCreate injects views and extras, starts the city-list request, and
 * hides the list until a non-empty response fills the adapter. A tap then takes one of two paths:
 * when the save_resume_city extra is "1" it sends a one-field user-info update, otherwise it
 * fetches the county list for the tapped city. Each path reaches saveSelectCity only on a
 * successful response, which writes the city to AppPrefs and finishes with RESULT_OK. Every
 * request shows the wait dialog and each of its callbacks dismisses it.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.SelectCityAdapter;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CityListResponse;
import com.lorrobex.zhixiaoer.httpresponse.CityListResponse.CityItemInfo;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.GetCountyListResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.utils.CityComparator;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest.RequestResultCallback;
import com.lorrobex.zhixiaoer.volleyinterface.GetCityListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetCountListRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.weight.indexlistview.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 城市选择页面
 * 
 */
public class SelectCityActivity extends BaseActivity {
	@InjectView(id = R.id.city_list)
	private IndexableListView mCityListView;			// 城市列表View

	private GetCityListRequest mGetCityListRequest;		// 请求城市列表数据请求类
	/**
	 * A LinkedHashSet drops repeated initials but keeps first-seen order, so after sorting the
	 * sections come out in the same order as the list.
	 */
	private Set<String> mFirstLetterSet = new LinkedHashSet<String>();		// 所有城市拼音的首字母set
	private List<CityItemInfo> mCityList = new ArrayList<CityItemInfo>();	// 获取城市列表List
	private CityItemInfo mSelectCityItem;									// 当前选择到的城市
	/**
	 * Rebuilt from mFirstLetterSet on each successful city-list response and handed to the adapter
	 * for the fast-scroll index.
	 */
	private String[] mSections; 											// 城市拼音首字母数组
	private SelectCityAdapter mSelectCityAdapter;							// 城市列表适配器
	@InjectView(id = R.id.title)
	private TextView mTitle;												// 标题
	@InjectView(id = R.id.left)
	private ImageView mLeft;												// 返回按钮
	@InjectExtra(key = "city_id_key")
	private String mCityId;													// 传递进来的城市ID
	@InjectExtra(key = "save_resume_city")
	private String mSaveResumeCity;											// 如果这个值等于1的话证明是单独修改我的简历中的城市，不是求职意向中的城市
	private CityListResponse mCityListResponse;
	private AppPrefs mAppprePrefs;
	private GetCountListRequest mGetCountListRequest;						// 请求二级城市列表数据请求类
	private GetCountyListResponse mGetCountyListResulte;
	private HttpResponse mModifyResulte;
	private ModifyUserBaseInfoRequest mModifyUserBaseInfoRequest;		// 专门用来修改我的简历界面中的居住地时候使用

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// Must run before initData and initView, because both use the injected views and extras;
		// before this call they are still null.
		Injector.injectInto(this);
		initData();
		initView();
	}

	private void initData() {
		mAppprePrefs = AppPrefs.get(this);
		startGetCityListRequest();
	}

	private void initView() {
		mTitle.setText(R.string.my_center_edit_resume_city_item);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mCityListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes mCityList, which by now is the sorted list the adapter was
				// built from, so the tapped row and the picked item match.
				mSelectCityItem = mCityList.get(position);
				if (StringUtils.isNotEmpty(mSaveResumeCity) && mSaveResumeCity.equals("1")) {
					startRequestModifyInfo();
				} else {
					// This skips any request and finishes with no result only when three things
					// hold: the caller passed a city id, the tapped city has that id, and a city
					// id is already stored in prefs.
					if (mCityId != null && mCityId.equals(mSelectCityItem.cityId) && mAppprePrefs.getSelectCityId() != null) {
						finish();
					} else {
						startRequestGetCountyList(mSelectCityItem.cityId);
					}
				}
			}
		});
		// Kept hidden until refreshCityList gets at least one city; on an error or an empty list
		// it stays hidden.
		mCityListView.setVisibility(View.GONE); 
	}

	private void saveSelectCity() {
		// Without a tapped city this does nothing: no prefs are written and the activity stays
		// open.
		if (mSelectCityItem != null) {
			saveSelectCityInfo(mSelectCityItem.name, mSelectCityItem.cityId);
			Intent resulte = new Intent();
			resulte.putExtra("select_city_id", mSelectCityItem.cityId);
			resulte.putExtra("select_city_name", mSelectCityItem.name);
			setResult(RESULT_OK, resulte);
			finish();
		}
	}

	private void startGetCityListRequest() {
		mGetCityListRequest = new GetCityListRequest(mGetCityListCallback);
		mGetCityListRequest.startSendRequest();
		showWaitDialog();
	}

	private RequestResultCallback mGetCityListCallback = new RequestResultCallback() {
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(SelectCityActivity.this, R.string.global_help_message_server_error_tip);
		}

		@Override
		public void sendRequestResult(JSONObject resultResponse) {
			dismissDialog();
			mCityListResponse = CommonParserHttpResponse.GetCityListResponse(resultResponse);
			if (mCityListResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				refreshCityList(mCityListResponse);
			} else {
				ToastUtils.showShort(SelectCityActivity.this, mCityListResponse.msg);
			}
		}
	};

	private void refreshCityList(CityListResponse cityListResponse) {
		// All three checks are needed: a null data object, a null list or an empty list each
		// leaves the view hidden and the old adapter in place.
		if (cityListResponse.data != null && cityListResponse.data.cityList != null && cityListResponse.data.cityList.size() > 0) {
			mCityListView.setVisibility(View.VISIBLE);
			mCityList = cityListResponse.data.cityList;
			// Sorting must come before the initials are gathered, because the section order comes
			// from the sorted order.
			Collections.sort(mCityList, new CityComparator());
			mFirstLetterSet.clear();
			for (CityItemInfo city : mCityList) {
				// Takes the first character of each pinyin; for example, sorted pinyin "baoding",
				// "beijing", "chengdu" yield the set {"b", "c"} and sections ["b", "c"].
				mFirstLetterSet.add(city.pinyin.substring(0, 1));
			}
			mSections = new String[mFirstLetterSet.size()];
			int i = 0;
			for (String str : mFirstLetterSet) {
				mSections[i] = str;
				i++;
			}
			mSelectCityAdapter = new SelectCityAdapter(SelectCityActivity.this, mCityList, mSections);
			mCityListView.setAdapter(mSelectCityAdapter);
			mCityListView.setFastScrollEnabled(true);
		}
	}

	private void saveSelectCityInfo(String cityName, String cityId) {
		mAppprePrefs.setSelectCityName(cityName);
		mAppprePrefs.setSelectCityId(cityId);
	}

	private void startRequestGetCountyList(String cityId) {
		mGetCountListRequest = new GetCountListRequest(mGetCountListCallback, cityId, "0");
		mGetCountListRequest.startSendRequest();
		showWaitDialog();
	}

	private RequestResultCallback mGetCountListCallback = new RequestResultCallback() {
		@Override
		public void sendRequestResult(JSONObject resultResponse) {
			dismissDialog();
			mGetCountyListResulte = CommonParserHttpResponse.getCountryResponse(resultResponse);
			if (mGetCountyListResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				// A success code with an empty or missing county list saves nothing, so the
				// activity stays open after the dialog closes.
				if (mGetCountyListResulte.data != null && mGetCountyListResulte.data.countyList != null && mGetCountyListResulte.data.countyList.size() > 0) {
					// Stores the whole raw response, not just the list, so later readers can parse
					// the second- and third-level data again.
					mAppprePrefs.setCountryJsonString(resultResponse.toString()); // 保存请求好的城市二三级列表
					saveSelectCity(); // 保存选择到的二级城市
				}
			} else if (mGetCountyListResulte.code == Constant.HTTP_RESPONSE_JOB_FILLTER_COUNTY_NOT_NEED_UPDATE) {
				CommonLogUtils.commonPrintLogDebug("dev_zhixiaoer", "CountyList  is latest !");
			} else {
				ToastUtils.showShort(SelectCityActivity.this, mGetCountyListResulte.msg);
			}
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(SelectCityActivity.this, R.string.global_help_message_server_error_tip);
		}
	};

	/**
	 * 专门用来修改我的简历中的城市
	 */
	private void startRequestModifyInfo() {
		// Sends just the "cityId" field with the tapped city's id; the callback below decides
		// whether the choice is kept.
		mModifyUserBaseInfoRequest = new ModifyUserBaseInfoRequest("cityId", mSelectCityItem.cityId, mModifyCallback);
		mModifyUserBaseInfoRequest.startSendRequest();
		showWaitDialog();
	}
	
	private RequestResultCallback mModifyCallback = new RequestResultCallback() {
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(SelectCityActivity.this, R.string.global_help_message_server_error_tip);
		}

		@Override
		public void sendRequestResult(JSONObject resultResponse) {
			dismissDialog();
			mModifyResulte = CommonParserHttpResponse.parserCommonHttpResult(resultResponse);
			if (mModifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				// Prefs and the returned result are written only after the server accepts the
				// change; on a failure code only the server message is shown.
				saveSelectCity();
			} else {
				ToastUtils.showShort(SelectCityActivity.this, mModifyResulte.msg);
			}
		}
	};
}
