/*
 * Collects an account and password, checks that neither is empty, and posts them through
 * UserLoginRequest. The wait dialog opened after sending is dismissed by whichever callback method
 * runs. On an accepted reply the current user record and the logout flag in ImportDataPrefs are
 * updated and the screen closes; otherwise a toast shows the server message or a generic error.
 * The register and forgotten-password controls only open their own screens.
 */
package com.lorrobex.zhixiaoer.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.BaseActivity;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.LoginResponse;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UserLoginRequest;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@InjectView(id = R.id.acount_edit)
	private EditText mAcountEdit;

	@InjectView(id = R.id.secret_edit)
	private EditText mSecrectEdit;

	@InjectView(id = R.id.login_button)
	private View mLoginButton;

	@InjectView(id = R.id.to_regist_btn)
	private View mToRegist;

	@InjectView(id = R.id.forget_secrect_tip)
	private TextView mForgetSecrectTip;

	private LoginResponse mLoginResponse;

	/**
	 * Kept in fields rather than locals because mLoginCallback needs the same account and password
	 * when the reply arrives, to store them in the current user record.
	 */
	private String mUserName;

	private String mPassword;

	private UserLoginRequest mUserLoginRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);

		// 注入view
		Injector.injectInto(this);
		// Must run after injectInto, because initView dereferences the injected views, which are
		// null before injection.
		initView();
	}

	private void initView() {
		// setFlags replaces every paint flag with only the underline flag, which also drops
		// antialiasing; the next line turns it back on, so the two must stay in this order.
		mForgetSecrectTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mForgetSecrectTip.getPaint().setAntiAlias(true);
		mToRegist.setOnClickListener(mBtnClickListener);
		mLoginButton.setOnClickListener(mBtnClickListener);
		mForgetSecrectTip.setOnClickListener(mBtnClickListener);
	}

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			// 点击登录后的自己逻辑操作流程
			case R.id.login_button:
				startLogin();
				break;
		     // 忘记密码跳转到找回密码页面
			case R.id.forget_secrect_tip:
				Intent seekSerectIntent = new Intent(LoginActivity.this, SeekSecrectActivity.class);
				startActivity(seekSerectIntent);
				break;
			// 跳转注册页面
			case R.id.to_regist_btn:
				Intent registIntent = new Intent(LoginActivity.this, RegistAcountActivity.class);
				startActivity(registIntent);
				break;
			default:
				break;
			}
		}
	};

	// 开始登录
	private void startLogin() {
		// 获取用户名和密码
		mUserName = mAcountEdit.getText().toString();
		// The account is checked first, so with both fields empty only the account prompt is shown
		// and nothing is sent.
		mPassword = mSecrectEdit.getText().toString();

		// 判断用户名和密码是否为空
		if (StringUtils.isEmpty(mUserName)) {
			//提示用户填写用户名框
			ToastUtils.showShort(this, R.string.global_help_message_login_no_input_acount_tip);
		} else if (StringUtils.isEmpty(mPassword)) {
			//提示用户填写密码框
			ToastUtils.showShort(this, R.string.global_help_message_login_no_input_secrect_tip);
		} else {
			//联网把信息post给服务器验证是否正确
			mUserLoginRequest = new UserLoginRequest(mUserName, mPassword, mLoginCallback);
			// Both mLoginCallback methods call dismissDialog, which closes the wait dialog opened
			// on the next line.
			mUserLoginRequest.startSendRequest();
			// 显示等待对话框
			showWaitDialog();
		}
	}

	private BaseSendRequest.RequestResultCallback mLoginCallback = new BaseSendRequest.RequestResultCallback() {

		@Override
		public void sendRequestResult(JSONObject object) {
			dismissDialog();
			// 登录结果返回解析
			mLoginResponse = CommonParserHttpResponse.parseLoginResulte(object);
			// 判断登录结果正确
			if (mLoginResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE || mLoginResponse.code == Constant.HTTP_RESPONSE_ALREADY_LOGIN) {
				// 隐藏输入法
				ToolsCommonUtils.hintInputMethodManager(LoginActivity.this, mSecrectEdit);
				// 更新本地用户登录信息数据
				UserBaseInfo.currentUser().login(mLoginResponse, mUserName, mPassword);
				// 将保存了用户退出登录状态的变量 修改成false
				ImportDataPrefs.get(LoginActivity.this).setUserIsLogOut(false);
				// Reached only for the success or already-logged-in codes; any other code keeps
				// the screen open and shows mLoginResponse.msg as a toast.
				finish();
			} else {
				ToastUtils.showShort(LoginActivity.this, mLoginResponse.msg);
			}
		}

		@Override
		public void sendVolleyError(VolleyError error) {
			// A transport failure gets a fixed server-error message, since there is no reply text
			// to show.
			dismissDialog();
			ToastUtils.showShort(LoginActivity.this, R.string.global_help_message_server_error_tip);
		}

	};

}
