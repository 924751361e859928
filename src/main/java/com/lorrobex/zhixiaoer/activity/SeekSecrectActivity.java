/*
 * Handles the first step of a phone-based password reset: getting an SMS code and then checking
 * it. One click listener serves both buttons and picks the branch by view id. The get-code button
 * checks the number locally, then sends a request with "1" as its second argument. On a success
 * code it starts a 120-second countdown that keeps the button disabled and shows the remaining
 * seconds. The reset button sends the number and code for checking; on success it opens
 * ResetSecrectActivity with the number as "phone_number" and finishes.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.utils.TimeCount;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.GetPhoneCheckCodeRequest;
import com.lorrobex.zhixiaoer.volleyinterface.VerifyMessageCodeRequest;

import org.json.JSONObject;

public class SeekSecrectActivity extends BaseActivity {

	@InjectView(id = R.id.title)
	private TextView mTitle;
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	@InjectView(id = R.id.phone_number_edit)
	private EditText mPhoneNumberEdit;
	@InjectView(id = R.id.authentication_edit)
	private EditText mAuthenticationEdit;
	@InjectView(id = R.id.get_authentication_btn)
	private TextView mGetAuthenticationBtn;
	@InjectView(id = R.id.reset_button)
	private TextView mResetButtn;
	

	// 验证码倒计时
	private TimeCount mTimeCount;
	
	private HttpResponse mGetCheckCodeResulte;
	private VerifyMessageCodeRequest mVerifyMessageCodeRequest;
	private HttpResponse mVerifyResulte;
	
	private GetPhoneCheckCodeRequest mGetPhoneCheckCodeRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_secret);
		// 使用注解
		Injector.injectInto(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimeCount exists only after a successful code request. Cancelling it here stops ticks
		// from updating the button after the activity is gone.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
	}

	private void initView(){
		mTitle.setText(R.string.my_center_login_reset_secrect);
		
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				finish();
			}
			
		});
		
		mGetAuthenticationBtn.setOnClickListener(mBtnClickListener);
		mResetButtn.setOnClickListener(mBtnClickListener);
		
	}
	
	// 按钮响应事件
		private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.get_authentication_btn: {
					String phoneNumber = mPhoneNumberEdit.getText().toString();
					// The number is checked for emptiness first and then for format with
					// isMobileNO. Each failure shows its own toast and sends no request.
					if (StringUtils.isNotEmpty(phoneNumber)) {
						if (ToolsCommonUtils.isMobileNO(phoneNumber)) {
							mGetPhoneCheckCodeRequest = new GetPhoneCheckCodeRequest(
									phoneNumber,"1", mGetSmsCodeCallback);
							mGetPhoneCheckCodeRequest.startSendRequest();
							// The dialog opens after the request is started and is closed in both
							// callbacks of mGetSmsCodeCallback.
							showWaitDialog();
						} else {
							// 输入的不是手机号
							ToastUtils
									.showShort(
											SeekSecrectActivity.this,
											R.string.global_help_message_input_phonenumber_format_error_tip);
						}
					} else {
						// 没有输入手机号
						ToastUtils.showShort(SeekSecrectActivity.this,
								R.string.global_help_message_no_input_phonenumber_tip);
					}
					break;
				}
				
				case R.id.reset_button:
					//验证验证码
					startVerifySmsCode();
					
					break;

				default:
					break;
				}
			}

		};

		// 获取验证码结果回调
		private BaseSendRequest.RequestResultCallback mGetSmsCodeCallback = new BaseSendRequest.RequestResultCallback() {

			@Override
			public void sendRequestResult(JSONObject jsonResult) {
				dismissDialog();
				mGetCheckCodeResulte = CommonParserHttpResponse
						.parserCommonHttpResult(jsonResult);
				if (mGetCheckCodeResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
					// 获取验证码成功(开始计时)
					startTimeCount();
				} else {
					ToastUtils.showShort(SeekSecrectActivity.this,
							mGetCheckCodeResulte.msg);
				}
			}

			@Override
			public void sendVolleyError(VolleyError error) {
				// A network error only closes the dialog. No countdown has started, so the button
				// stays usable for another try.
				dismissDialog();
			}
		};
		
		// 开始计时
		private void startTimeCount() {
			// 120 * 1000 gives 120,000 ms in total, with a tick every 1,000 ms.
			mTimeCount = new TimeCount(120 * 1000, 1000, mTimeCountCallback);
			mTimeCount.start();
		}
		/**
		 * 倒计时的回调
		 */
		private TimeCount.TimeCountCallback mTimeCountCallback = new TimeCount.TimeCountCallback() {

			@Override
			public void TimeCountFinish() {
				mGetAuthenticationBtn.setClickable(true);
				mGetAuthenticationBtn.setText(R.string.my_center_regist_get_authentication_btn_name);
			}

			@Override
			public void TimeCountOnTick(long millisUntilFinished) {
				// The button is disabled on every tick and enabled again only in TimeCountFinish.
				// Integer division trims the label, so 119,500 ms left shows "119s".
				mGetAuthenticationBtn.setClickable(false);
				mGetAuthenticationBtn.setText(millisUntilFinished / 1000 + "s");
			}
		};
		
		//验证验证码
		private void startVerifySmsCode(){
			String phoneNumber = mPhoneNumberEdit.getText().toString();
			String code = mAuthenticationEdit.getText().toString();
			// Only emptiness is checked, number first and then code, before the verification
			// request is sent.
			if(StringUtils.isEmpty(phoneNumber)){
				ToastUtils.showShort(SeekSecrectActivity.this, R.string.global_help_message_no_input_phonenumber_tip);
			}else if(StringUtils.isEmpty(code)){
				ToastUtils.showShort(SeekSecrectActivity.this, R.string.global_help_message_no_input_sms_code_tip);
			}else{
				mVerifyMessageCodeRequest = new VerifyMessageCodeRequest(phoneNumber,code,mVerifyMessageCodeCallback);
				mVerifyMessageCodeRequest.startSendRequest();
				showWaitDialog();
			}
		}
		
		private BaseSendRequest.RequestResultCallback mVerifyMessageCodeCallback = new BaseSendRequest.RequestResultCallback() {
			
			@Override
			public void sendVolleyError(VolleyError error) {
				dismissDialog();
			}
			
			@Override
			public void sendRequestResult(JSONObject jsonResult) {
				dismissDialog();
				mVerifyResulte = CommonParserHttpResponse.parserCommonHttpResult(jsonResult);
				if(mVerifyResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE){
					//验证码验证成功
					Intent mIntent = new Intent(SeekSecrectActivity.this, ResetSecrectActivity.class);
					// The number is read from the edit field at response time and passed to the
					// reset screen under "phone_number".
					mIntent.putExtra("phone_number", mPhoneNumberEdit.getText().toString());
					startActivity(mIntent);
					// Finishing removes this screen, so going back from the reset screen does not
					// return here.
					finish();
					
				}else{
					ToastUtils.showShort(SeekSecrectActivity.this, mVerifyResulte.msg);
				}
				
			}
		};
}
