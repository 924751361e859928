/*
 * Lets the user set a new password for the phone number received in the "phone_number" extra. The
 * reset button checks that both fields are filled and equal, showing a toast and stopping at the
 * first failed check. It then shows a wait dialog and sends ResetPasswordRequest. The callback
 * dismisses the dialog and either closes the screen on a success code or shows the server's
 * message.
 */
package com.lorrobex.zhixiaoer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.ResetPasswordRequest;

import org.json.JSONObject;

public class ResetSecrectActivity extends BaseActivity {
	@InjectView(id = R.id.title)
	private TextView mTitle;
	
	@InjectView(id = R.id.left)
	private ImageView mLeft;
	
	@InjectView(id = R.id.reset_secrect_button)
	private TextView mResetButton;
	
	@InjectView(id = R.id.secrect_edit)
	private EditText mSecrectEdit;
	
	@InjectView(id = R.id.repect_secrect_eidt)
	private EditText mRepectSerectEdit;
	

	/**
	 * Filled from the launching Intent's extras by Injector.injectInto, so it is set only after
	 * that call in onCreate.
	 */
	@InjectExtra(key = "phone_number")
	private String mPhoneNumber;
	
	
	private ResetPasswordRequest mResetPasswordRequest;
	
	private HttpResponse mResetResulte;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_secrect);
		Injector.injectInto(this);
		initView();
	}
	
	private void initView() {
		mTitle.setText(R.string.my_center_login_reset_secrect_btn);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ResetSecrectActivity.this.finish();
			}
		});
		
		mResetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String secrect = mSecrectEdit.getText().toString();
				// Each check returns early, so only one toast appears, in the order: empty
				// password, empty repeat, mismatch.
				if (StringUtils.isEmpty(secrect)) {
					ToastUtils.showShort(ResetSecrectActivity.this, R.string.global_help_message_login_no_input_secrect_tip);
					return ;
				}
				
				String secrectRepeat = mRepectSerectEdit.getText().toString();
				if (StringUtils.isEmpty(secrectRepeat)) {
					ToastUtils.showShort(ResetSecrectActivity.this, R.string.global_help_message_login_no_input_repeat_secrect_tip);
					return ;
				}
				
				if (!secrect.equals(secrectRepeat)) {
					ToastUtils.showShort(ResetSecrectActivity.this, R.string.global_two_times_input_secrite_not_same);
					return ;
				}
				
				// The dialog is shown before sending, and both the error and the result paths of
				// mRequestResultCallback dismiss it.
				showWaitDialog();
				// Both entries are sent, and the checks above guarantee they are equal at this
				// point.
				mResetPasswordRequest = new ResetPasswordRequest(mPhoneNumber, secrect, 
						secrectRepeat, mRequestResultCallback);
				mResetPasswordRequest.startSendRequest();
			}
		});
	}
	
	private BaseSendRequest.RequestResultCallback mRequestResultCallback = new BaseSendRequest.RequestResultCallback() {
		
		@Override
		public void sendVolleyError(VolleyError error) {
			dismissDialog();
			ToastUtils.showShort(ResetSecrectActivity.this, R.string.global_help_message_server_error_tip);
		}
		
		@Override
		public void sendRequestResult(JSONObject response) {
			dismissDialog();
			mResetResulte = CommonParserHttpResponse.parserCommonHttpResult(response);
			if (mResetResulte.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				// Success closes the screen with no confirmation toast; failure keeps the screen
				// open with the server's message.
				ResetSecrectActivity.this.finish();
			} else {
				ToastUtils.showShort(ResetSecrectActivity.this, mResetResulte.msg);
			}
		}
	};
}
