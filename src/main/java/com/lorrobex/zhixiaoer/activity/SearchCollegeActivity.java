/*
 * Lets the user pick a college by typing into a search box and tapping one of the matches. Each
 * non-empty text change sends a search request, and its callback refills mCollegeList, the list
 * already bound to the list view through the adapter. A tap stores the chosen entry in
 * mSelectCollegeInfo. When the "option_key" extra equals "get_resulte", the entry's name and id go
 * straight back to the caller as the activity result. Otherwise a modify request first saves the
 * college id to the user's profile, and the same result is returned only when the server reports
 * success.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.lorrobex.zhixiaoer.adapter.SearchCollegeAdapter;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.SearchCollegeResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ModifyUserBaseInfoRequest;
import com.lorrobex.zhixiaoer.volleyinterface.SearchCollegeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchCollegeActivity extends BaseActivity{

	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.left)
	private ImageView mLeft;

	public int mPageIndex = 0;
	public String mKeyWord = null;

	@InjectView(id = R.id.search_college)
	public ListView mCollegList;

	@InjectView(id = R.id.searchEdit)
	private EditText mSearchEdit;
	/**
	 * Chooses what a row tap does: "get_resulte" returns the choice at once, and any other value,
	 * including none, saves it to the profile first.
	 */
	@InjectExtra(key = "option_key")
	private String mOptionKey;
	private SearchCollegeRequest mSearchCollegeRequest;
	private SearchCollegeResponse mSearchCollegeResulte;
	/**
	 * Mutated in place by refreshCollegeList rather than replaced, so the instance handed to the
	 * adapter at construction keeps holding the current results.
	 */
	private List<SearchCollegeResponse.CollegeInfo> mCollegeList = new ArrayList<SearchCollegeResponse.CollegeInfo>();
	private SearchCollegeAdapter mSearchCollegeAdapter = null;

	private SearchCollegeResponse.CollegeInfo mSelectCollegeInfo;
	private ModifyUserBaseInfoRequest mModifyUserBaseInfoRequest;
	private HttpResponse mModifyResulte;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autocomplete);
		// 使用注解
		Injector.injectInto(this);
		// initViews dereferences the injected views, so it has to run after Injector.injectInto.
		initViews();
	}
	
	private void initViews() {
		mTitle.setText(R.string.my_center_real_name_authentication_property_school);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				hideKeyboard();
				finish();
			};
		});
		
		mSearchEdit.addTextChangedListener(mEditTextWatcher);
		mSearchCollegeAdapter = new SearchCollegeAdapter(this, mCollegeList);
		mCollegList.setAdapter(mSearchCollegeAdapter);

		mCollegList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mCollegeList because the adapter was built over that same
				// list.
				mSelectCollegeInfo = mCollegeList.get(position);
				// isNotEmpty runs first, so equals is never called on a null key.
				if(StringUtils.isNotEmpty(mOptionKey) && mOptionKey.equals("get_resulte")){
					// 返回选中值给父类
					setResulteFinish();
				}else {
					//修改用户院校信息
					startRequestModifyCollegeInfo();
				}
			}

		});
		
	}
	
	
	// 设置返回结果
	private void setResulteFinish(){
		// 当选中后关闭本页
		if (mSelectCollegeInfo != null) {
			// A result is set only when an entry was chosen; without one the activity just
			// finishes, and the caller gets the platform default of RESULT_CANCELED with no data.
			Intent intent = new Intent();
			intent.putExtra("college_name",mSelectCollegeInfo.name);
			intent.putExtra("college_id",mSelectCollegeInfo.CollegeId);
			this.setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
	
	private TextWatcher mEditTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String keywords = s.toString();
			// Clearing the box sends nothing, so the last results stay on screen. Every keystroke
			// sends its own request, and responses are not matched to mKeyWord, so whichever
			// response arrives last fills the list.
			if (!StringUtils.isEmpty(keywords)) {
				mKeyWord = keywords;
				mSearchCollegeRequest = new SearchCollegeRequest(mRequestResultCallback,mKeyWord);
				mSearchCollegeRequest.startSendRequest();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
 
		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private BaseSendRequest.RequestResultCallback mRequestResultCallback = new BaseSendRequest.RequestResultCallback() {

		@Override
		public void sendRequestResult(JSONObject jsonResult) {
			mSearchCollegeResulte = CommonParserHttpResponse
					.parseSearchCollegeResulte(jsonResult);
			// A null parse result is ignored silently; a parsed non-success code shows the
			// server's msg instead.
			if (mSearchCollegeResulte != null && mSearchCollegeResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				refreshCollegeList(mSearchCollegeResulte);
			}else if (mSearchCollegeResulte != null) {
				ToastUtils.showShort(SearchCollegeActivity.this,mSearchCollegeResulte.msg);
			}
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			ToastUtils.showShort(SearchCollegeActivity.this, R.string.global_help_message_server_error_tip);
		}
	};



	private void refreshCollegeList(SearchCollegeResponse college) {
		
		// Old results are dropped before the new ones are added. A response with null or empty
		// data therefore leaves the list empty rather than stale.
		if (mCollegeList.size() > 0) {
			mCollegeList.clear();
		}
		
		if (college.data != null && college.data.size() > 0) {
			mCollegeList.addAll(college.data);
		}
		
		// The adapter is told to redraw because its backing list changed in place.
		mSearchCollegeAdapter.notifyDataSetChanged();
	}
	
	
	private void startRequestModifyCollegeInfo() {
		// Sends the field name "collegeId" with the selected id. The wait dialog opens after the
		// request starts and is closed in both callbacks.
		mModifyUserBaseInfoRequest = new ModifyUserBaseInfoRequest("collegeId", mSelectCollegeInfo.CollegeId,mModifyCallback);
		mModifyUserBaseInfoRequest.startSendRequest();
		showWaitDialog();
	}
	
	private BaseSendRequest.RequestResultCallback mModifyCallback = new BaseSendRequest.RequestResultCallback() {

		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(SearchCollegeActivity.this, R.string.global_help_message_server_error_tip);
		}

		@Override
		public void sendRequestResult(JSONObject jsonResult) {
			dismissDialog();
			mModifyResulte = CommonParserHttpResponse
					.parserCommonHttpResult(jsonResult);
			if (mModifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				// On success the choice is still returned to the caller, so both tap modes end
				// with the same result extras.
				setResulteFinish();
			} else {
				ToastUtils.showShort(SearchCollegeActivity.this,
						mModifyResulte.msg);
			}
		}
	};
	
	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// When nothing has focus or the focused view has no window token, the keyboard is left as
		// is.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
}
