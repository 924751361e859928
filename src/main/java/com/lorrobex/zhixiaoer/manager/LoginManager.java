/*
 * Logs the saved user in again in the background, either when asked to or when a server reply
 * reports an expired session. startLoginCheck goes ahead only when a user is saved and has not
 * logged out, and mIsLogining allows just one login at a time. A success code stores the new login
 * on UserBaseInfo. checkIsNeedLoginResponseCode reads the code from any reply body and calls
 * startLoginCheck when that code is HTTP_RESPONSE_USER_NOT_LOGIN.
 */
package com.lorrobex.zhixiaoer.manager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.UserBaseInfo;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.LoginResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.UserLoginRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类LoginManager用保存的手机号和密码在后台自动登录，登录失效时重新登录。
 */
public class LoginManager {

	private static final String TAG = "LoginManager";

	private static LoginManager sInstance;

	private Context mContext;

	// 正在登录时不重复发送登录请求
	private boolean mIsLogining = false;

	private LoginManager(Context context) {
		// Keeps the application context, so the singleton does not hold on to the caller's
		// activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized LoginManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LoginManager(context);
		}
		return sInstance;
	}

	/**
	 * 有保存的用户且用户没有退出登录时，自动登录。
	 */
	public void startLoginCheck() {
		final UserBaseInfo user = UserBaseInfo.currentUser();
		if (!user.isLoggedIn() || ImportDataPrefs.get(mContext).getUserIsLogOut()) {
			return;
		}
		if (VolleyRequestManager.getRequestQueue() == null) {
			return;
		}
		// The flag is tested and set under one lock, so two callers cannot both start a login.
		synchronized (this) {
			if (mIsLogining) {
				return;
			}
			mIsLogining = true;
		}
		// Copied before the request, so the reply can be checked against the account that was
		// actually used.
		final String userName = user.mUsername;
		final String password = user.mPassword;
		CommonLogUtils.commonPrintLogDebug(TAG, "start auto login");
		new UserLoginRequest(userName, password, new BaseSendRequest.RequestResultCallback() {

			@Override
			public void sendRequestResult(JSONObject jsonObject) {
				// Cleared first, so a later expired-session reply can start a new login however
				// this reply turns out.
				loginFinish();
				LoginResponse loginResponse = CommonParserHttpResponse.parseLoginResulte(jsonObject);
				if (loginResponse == null) {
					return;
				}
				// 登录期间用户退出或换了账号，不再保存这次的结果
				UserBaseInfo currentUser = UserBaseInfo.currentUser();
				if (!currentUser.isLoggedIn() || !userName.equals(currentUser.mUsername)
						|| ImportDataPrefs.get(mContext).getUserIsLogOut()) {
					return;
				}
				// ALREADY_LOGIN counts as success. The logout flag is cleared, so later calls to
				// startLoginCheck are not stopped by it.
				if (loginResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE
						|| loginResponse.code == Constant.HTTP_RESPONSE_ALREADY_LOGIN) {
					currentUser.login(loginResponse, userName, password);
					ImportDataPrefs.get(mContext).setUserIsLogOut(false);
				} else {
					CommonLogUtils.commonPrintLogDebug(TAG, "auto login fail code =" + loginResponse.code);
				}
			}

			@Override
			public void sendVolleyError(VolleyError error) {
				loginFinish();
				CommonLogUtils.commonPrintLogDebug(TAG, "auto login error " + error.toString());
			}
		}).startSendRequest();
	}

	private synchronized void loginFinish() {
		mIsLogining = false;
	}

	/**
	 * 检查返回码，登录失效(1001)时重新登录。
	 * 
	 * @param responseJson 服务器返回的内容
	 * @param isCommonProcess 是否是普通请求，后台轮询的请求为false
	 */
	public void checkIsNeedLoginResponseCode(String responseJson, boolean isCommonProcess) {
		int code;
		try {
			// A body without "code" counts as success and text that is not JSON is ignored, so
			// only an explicit not-logged-in code starts a login.
			code = new JSONObject(responseJson).optInt("code", Constant.HTTP_RESPONSE_SUCCESS_CODE);
		} catch (JSONException e) {
			return;
		}
		if (code == Constant.HTTP_RESPONSE_USER_NOT_LOGIN) {
			// isCommonProcess is used only in this log line; both kinds of request take the same
			// path.
			CommonLogUtils.commonPrintLogDebug(TAG, "session invalid, isCommonProcess =" + isCommonProcess);
			startLoginCheck();
		}
	}
}
