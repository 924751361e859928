/*
 * Registration screen that collects a phone number, a password typed twice, a check code and an
 * invite code, and drives two server requests through one shared click listener. The check-code
 * button validates the phone number, sends GetPhoneCheckCodeRequest and, on a success code, starts
 * a countdown that keeps the button unclickable and shows the remaining seconds. The register
 * button validates the fields locally before sending RegisterUserRequest; on success it cancels
 * the countdown and closes the screen. Both callbacks parse into the same response field and show
 * the server's msg on failure, and onDestroy cancels any countdown still running.
 */
package com.lorrobex.zhixiaoer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.TimeCount;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetPhoneCheckCodeRequest;
import com.lorrobex.zhixiaoer.volleyinterface.RegisterUserRequest;

import org.json.JSONObject;

public class RegistAcountActivity extends BaseActivity {
	
	@InjectView(id = R.id.title)
	private TextView mTitle;
	
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.phone_number_edit)
	private EditText mPhoneNumberEdit;
	
	@InjectView(id = R.id.get_authentication_btn)
	private TextView mGetAuthemticationNumber;
	
	@InjectView(id = R.id.secret_edit)
	private EditText mSecrectEdit;

	@InjectView(id = R.id.repeart_secrect_edit)
	private EditText mRepeartSecrectEdit;
	
	@InjectView(id = R.id.authentication_edit)
	private EditText mAuthenticationEdit;
	
	@InjectView(id = R.id.invert_number_edit)
	private EditText mInvertNumber;
	
	@InjectView(id = R.id.regist_button)
	private View mRegistButton;
	
	@InjectView(id = R.id.claimer_name)
	private TextView mClaimerName;

	@InjectView(id = R.id.agreecheckbox)
	private CheckBox mArgeeClaimCheck;
	
	@InjectView(id = R.id.claimer_layout)
	private View mClaimLayout;
	
	
	private GetPhoneCheckCodeRequest mGetPhoneCheckCodeRequest;
	private RegisterUserRequest mRegisterUserRequest;
	/**
	 * Shared by both request callbacks; it only ever holds the most recently parsed response,
	 * whichever request produced it.
	 */
	private HttpResponse mGetCheckCodeResulte;
	
	/**
	 * Stays null until the first successful check-code response, and each later success replaces
	 * it with a new TimeCount.
	 */
	private TimeCount mTimeCount;
	
	private Dialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_acount);
		Injector.injectInto(this);
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers leaving the screen before any code was sent successfully, when no
		// countdown exists.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
	}
	
	private void initData() {
		
	}
	
	private void initView() {
		mTitle.setText(R.string.my_center_regist_activity_title);
		
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegistAcountActivity.this.finish();
			}
		});
		
		mRegistButton.setOnClickListener(mBtnClickListener);
		mGetAuthemticationNumber.setOnClickListener(mBtnClickListener);
		mClaimerName.setOnClickListener(mBtnClickListener);
	}
	
	/**
	 * One listener serves the register, get-code and agreement views and routes by view id.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.regist_button:
				String phoneNumber = mPhoneNumberEdit.getText().toString();
				String secrect = mSecrectEdit.getText().toString();
				String repearSecrect = mRepeartSecrectEdit.getText().toString();
				String checkCode = mAuthenticationEdit.getText().toString();
				String inviteCode = mInvertNumber.getText().toString();
				
				// Checks run in order (empty fields, password mismatch, unticked agreement) and
				// only the first failure is shown. The invite code is not checked, so it may be
				// empty.
				if (StringUtils.isEmpty(phoneNumber)
						|| StringUtils.isEmpty(secrect)
						|| StringUtils.isEmpty(repearSecrect)
						|| StringUtils.isEmpty(checkCode)) {
					ToastUtils.showShort(RegistAcountActivity.this, R.string.global_help_message_improve_register_info_tip);
				} else if (!secrect.equals(repearSecrect)) {
					ToastUtils.showShort(RegistAcountActivity.this, R.string.global_two_times_input_secrite_not_same);
				} else if (!mArgeeClaimCheck.isChecked()) {
					ToastUtils.showShort(RegistAcountActivity.this, R.string.global_check_zhixiaoer_regist_protrol);
				} else {
					mRegisterUserRequest = new RegisterUserRequest(phoneNumber, checkCode, secrect, repearSecrect, inviteCode, mRegistCallback);
					mRegisterUserRequest.startSendRequest();
				}
				break;
			case R.id.get_authentication_btn:
				String phoneNumber2 = mPhoneNumberEdit.getText().toString();
				if (StringUtils.isNotEmpty(phoneNumber2)) {
					if (ToolsCommonUtils.isMobileNO(phoneNumber2)) {
						// The wait dialog is shown after sending, and both branches of
						// mGetPhoneCheckCodeCallback dismiss it.
						mGetPhoneCheckCodeRequest = new GetPhoneCheckCodeRequest(phoneNumber2, "0", mGetPhoneCheckCodeCallback);
						mGetPhoneCheckCodeRequest.startSendRequest();
						showWaitDialog();
					} else {
						ToastUtils.showShort(RegistAcountActivity.this, R.string.global_help_message_input_phonenumber_format_error_tip);
					}
				} else {
					ToastUtils.showShort(RegistAcountActivity.this, R.string.global_help_message_no_input_phonenumber_tip);
				}
				break;
			case R.id.claimer_name:
				// Opens the registration agreement page in ProcessWebActionActivity, passing the
				// title and URL as extras.
				Intent intent = new Intent(RegistAcountActivity.this, ProcessWebActionActivity.class);
				intent.putExtra("activity_title", getString(R.string.my_center_regist_claim_protrol_title));
				intent.putExtra("action_url", APIConstant.AGREEMENT_PAGE);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	private BaseSendRequest.RequestResultCallback mGetPhoneCheckCodeCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(RegistAcountActivity.this, R.string.global_help_message_server_error_tip);
		}
		
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			mGetCheckCodeResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
			// Only a success code starts the countdown. Otherwise the server's msg is shown and
			// the button stays clickable for a retry.
			if (mGetCheckCodeResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				startTimeCount();
			} else {
				ToastUtils.showShort(RegistAcountActivity.this, mGetCheckCodeResulte.msg);
			}
		}
	};
	
	private BaseSendRequest.RequestResultCallback mRegistCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendVolleyError(VolleyError error) {
			CommonLogUtils.commonPrintLogDebug("RequestResultCallback", error.toString());
			dismissDialog();
			ToastUtils.showShort(RegistAcountActivity.this, R.string.global_help_message_server_error_tip);
		}
		
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			CommonLogUtils.commonPrintLogDebug("RequestResultCallback", response.toString());
			mGetCheckCodeResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
			if (mGetCheckCodeResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				if (mTimeCount != null) {
					// Cancelling also keeps the tick callback from touching this activity's views
					// after finish.
					mTimeCount.cancel(); //当注册成功时，则把倒计时取消
				}
				ToastUtils.showShort(RegistAcountActivity.this, R.string.global_help_message_register_finish_success_tip);
				RegistAcountActivity.this.finish();
			} else {
				ToastUtils.showShort(RegistAcountActivity.this, mGetCheckCodeResulte.msg);
			}
		}
	};
	
	private TimeCount.TimeCountCallback mTimeCountCallback = new TimeCount.TimeCountCallback() {
		
		@Override
		public void TimeCountOnTick(long millisUntilFinished) {
			// Disabling the button on every tick blocks repeat check-code requests for as long as
			// the countdown runs.
			mGetAuthemticationNumber.setClickable(false);
			// Integer division drops the fraction: 119500 ms gives "119s".
			mGetAuthemticationNumber.setText(new StringBuilder().append(millisUntilFinished / 1000).append("s").toString());
		}
		
		@Override
		public void TimeCountFinish() {
			// Restores the button's label and clickability once the countdown ends.
			mGetAuthemticationNumber.setClickable(true);
			mGetAuthemticationNumber.setText(R.string.my_center_regist_get_authentication_btn_name);
		}
	};
	
	private void startTimeCount() {
		// 120000 ms is two minutes, and the tick handler turns it into whole seconds, so the label
		// starts at about 120s.
		mTimeCount = new TimeCount(120000, 1000, mTimeCountCallback);
		mTimeCount.start();
	}
}
