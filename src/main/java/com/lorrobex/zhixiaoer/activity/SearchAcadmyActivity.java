/*
 * Lists the academies of the college given by the "college_id" extra and handles a tap in one of
 * two ways, chosen by the "option_key" extra. onCreate starts the academy search, then builds the
 * list. The search callback later refills the shared mAcdemyInfoList and notifies the adapter.
 * With option "get_resulte" a tap immediately returns the academy's name, school id and college id
 * as RESULT_OK. Otherwise the tap first sends ModifyUserBaseInfoRequest with the schoolId and
 * returns the same result only when the server reports success.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.adapter.SearchAcademyAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchAcademyResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SearchAcadmyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchAcadmyActivity extends BaseActivity {
	
	@InjectExtra(key = "college_id")
	private String mCollegeId;
	
	@InjectView(id = R.id.title)
	private TextView mTitle;
	
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.search_academy)
	private ListView mAcdemyListView;
	
	@InjectExtra(key = "option_key")
	private String mOptionKey;
	
	private SearchAcademyAdapter mSearchAcademyAdapter;

	/**
	 * Created up front and changed only in place, because the adapter holds this same list
	 * instance and sees updates only through it.
	 */
	private List<SearchAcademyResponse.AcademyInfo> mAcdemyInfoList = new ArrayList<SearchAcademyResponse.AcademyInfo>();
	private SearchAcadmyRequest mSearchAcadmyRequest;
	private SearchAcademyResponse mSearchAcademyResulte;
	private HttpResponse mModifyResulte;
	private ModifyUserBaseInfoRequest mModifyUserBaseInfoRequest;
	
	/**
	 * Kept in a field so setResulteFinish can still read the chosen academy when the modify
	 * callback arrives later.
	 */
	private SearchAcademyResponse.AcademyInfo mSelectAcdemyInfo = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_acadmy);
		Injector.injectInto(this);
		// The search is sent before the adapter exists, and refreshAcademyList checks the adapter
		// for null to cover that window.
		initData();
		initView();
	}
	
	private void initData() {
		startRequestAcademyInfo();
	}
	
	private void initView() {
		mTitle.setText(R.string.my_center_real_name_authentication_property_academy);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchAcadmyActivity.this.finish();
			}
		});
		
		mSearchAcademyAdapter = new SearchAcademyAdapter(SearchAcadmyActivity.this, mAcdemyInfoList);
		mAcdemyListView.setAdapter(mSearchAcademyAdapter);
		mAcdemyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectAcdemyInfo = mAcdemyInfoList.get(position);
				// isNotEmpty guards against a missing extra before equals. Any other value, or no
				// option at all, takes the server-update path.
				if (StringUtils.isNotEmpty(mOptionKey) && mOptionKey.equals("get_resulte")) {
					setResulteFinish();
				} else {
					startRequestModifyCollegeInfo();
				}
			}
		});
	}
	
	private void startRequestModifyCollegeInfo() {
		// Sends the "schoolId" field with the chosen academy's schoolId. The wait dialog is
		// dismissed in both branches of mModifyCallback.
		mModifyUserBaseInfoRequest = new ModifyUserBaseInfoRequest("schoolId", mSelectAcdemyInfo.schoolId, mModifyCallback);
		mModifyUserBaseInfoRequest.startSendRequest();
		showWaitDialog();
	}
	
	private void setResulteFinish() {
		// With no selection, finish runs without setResult, so the caller gets
		// Activity.RESULT_CANCELED and no extras.
		if (mSelectAcdemyInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("academy_name", mSelectAcdemyInfo.name);
			intent.putExtra("academy_id", mSelectAcdemyInfo.schoolId);
			intent.putExtra("college_id", mSelectAcdemyInfo.collegeId);
			
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
	
	private BaseSendRequest.RequestResultCallback mModifyCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(SearchAcadmyActivity.this, R.string.global_help_message_server_error_tip);
		}
		
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			mModifyResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
			if (mModifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				setResulteFinish();
			} else {
				ToastUtils.showShort(SearchAcadmyActivity.this, mModifyResulte.msg);
			}
		}
	};
	
	private void refreshAcademyList(SearchAcademyResponse searchAcademyResulte) {
		if (mAcdemyInfoList != null) {
			// Clearing before addAll replaces the contents instead of appending, so a repeated
			// search shows only its latest results.
			mAcdemyInfoList.clear();
			mAcdemyInfoList.addAll(searchAcademyResulte.data);
		}
		
		if (mSearchAcademyAdapter != null) {
			mSearchAcademyAdapter.notifyDataSetChanged();
		}
	}
	
	private BaseSendRequest.RequestResultCallback mSearchAcademyCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(SearchAcadmyActivity.this, R.string.global_help_message_server_error_tip);
		}
		
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			// Uses the academy-specific parser because this response carries the data list, not
			// just a code and msg.
			mSearchAcademyResulte = CommonParserHttpResponse.parseSearchAcademyResulte(response);
			if (mSearchAcademyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				refreshAcademyList(mSearchAcademyResulte);
			} else {
				ToastUtils.showShort(SearchAcadmyActivity.this, mSearchAcademyResulte.msg);
			}
		}
	};
	
	private void startRequestAcademyInfo() {
		// Without a college id no request or dialog is started, and the list stays empty.
		if (StringUtils.isNotEmpty(mCollegeId)) {
			mSearchAcadmyRequest = new SearchAcadmyRequest(mSearchAcademyCallback, mCollegeId);
			mSearchAcadmyRequest.startSendRequest();
			showWaitDialog();
		}
	}
}
