/*
 * Keeps the signed-in user's name, password, id, avatar URL, nickname, college and two state
 * strings in two places: the public fields of one lazily created instance, and a preference file
 * named by sPKey. The constructor loads every field from that file, and each change method updates
 * one field and commits it. login writes the credentials and the non-empty response values, then
 * copies them into the fields; logout clears the file and nulls the fields. The login time lives
 * only in storage and is read on demand by the today, five-minute and one-hour checks.
 */
package com.lorrobex.zhixiaoer.app;

import android.content.Context;
import android.content.SharedPreferences;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.httpresponse.LoginResponse;
import com.lorrobex.zhixiaoer.utils.DateUtil;

import java.io.Serializable;

/**
 * 类UserBaseInfo是应用的用户用于登录信息
 * 1,存储用户名和密码用于用户信息自动登录。 2,存储用户的 nikName 和头像信息用于显示，节省程序的请求次数。
 */
public class UserBaseInfo implements Serializable {

	private static final long serialVersionUID = -3014928947434814858L;

	private static final String sPKey = "UserBaseInfos";

	private static final String TAG = "UserBaseInfo";

	private static final String USER_NAME_KEY = "user_name_key";

	private static final String USER_PASSWORD_INFO_KEY = "user_other_info_key";

	private static final String USER_ID_KEY = "user_id_key";

	private static final String NIKE_NAME_KEY = "nike_name_key";

	private static final String USER_FACE_URL_KEY = "user_face_url_key";

	private static final String COLLEGE_INFO_KEY = "college_info_key";

	// 完成用户的信息没有
	private static final String IS_FINISH_USER_INFO_KEY = "is_finish_user_info_key";

	// 用户是否认证的信息
	private static final String IS_AUTHENTICATION_KEY = "is_authentication_key";

	private static final String USER_LOGIN_TIME = "user_login_time";

	public String mUsername;

	public String mPassword;

	public String mUserId;

	public String mFaceUrl;

	public String mNikeName;

	public String mCollegeName;

	public String mIsFinishUserInfoState;

	public String mAuthenticationState;

	/**
	 * Created by the first currentUser() call and then reused; logout resets its fields rather
	 * than replacing the object.
	 */
	private static UserBaseInfo sCurrentUser = null;

	public static UserBaseInfo currentUser() {
		if (sCurrentUser == null) {
			sCurrentUser = new UserBaseInfo();
		}
		return sCurrentUser;
	}

	/**
	 * Private, so the only instance comes from currentUser(). Any field whose key is absent loads
	 * as null.
	 */
	private UserBaseInfo() {
		SharedPreferences sp = getSharedPreferences();
		mUsername = sp.getString(USER_NAME_KEY, null);
		mPassword = sp.getString(USER_PASSWORD_INFO_KEY, null);
		mUserId = sp.getString(USER_ID_KEY, null);
		mFaceUrl = sp.getString(USER_FACE_URL_KEY, null);
		mNikeName = sp.getString(NIKE_NAME_KEY, null);
		mCollegeName = sp.getString(COLLEGE_INFO_KEY, null);
		mIsFinishUserInfoState = sp.getString(IS_FINISH_USER_INFO_KEY, null);
		mAuthenticationState = sp.getString(IS_AUTHENTICATION_KEY, null);
	}

	/**
	 * 改变用户的头像信息
	 * 
	 * @param faceUrl
	 */
	public void changeFaceUrl(String faceUrl) {
		mFaceUrl = faceUrl;
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_FACE_URL_KEY, faceUrl);
		// commit() writes synchronously; the field is already updated at this point whether or not
		// the write succeeds.
		editor.commit();
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param nikeName
	 */
	public void changeNikeName(String nikeName) {
		mNikeName = nikeName;
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(NIKE_NAME_KEY, nikeName);
		editor.commit();
	}

	/**
	 * 修改用户大学信息
	 * 
	 * @param college
	 */
	public void changeCollege(String college) {
		mCollegeName = college;
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(COLLEGE_INFO_KEY, college);
		editor.commit();
	}

	/***
	 * 修改用户是否完成用户信息的录入
	 * 
	 * @param state
	 */
	public void changeFinishUserInfoState(String state) {
		mIsFinishUserInfoState = state;
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(IS_FINISH_USER_INFO_KEY, state);
		editor.commit();
	}

	/**
	 * 修改用户的认证进度
	 * 
	 * @param authenticationState
	 */
	public void changeAuthenticationState(String authenticationState) {
		mAuthenticationState = authenticationState;
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(IS_AUTHENTICATION_KEY, authenticationState);
		editor.commit();
	}

	/**
	 * Username and password are written even when data is null. A null or empty response field
	 * leaves the stored value alone, so a partial response keeps earlier data. loginResponse
	 * itself must not be null, because data is read from it directly.
	 */
	public void login(LoginResponse loginResponse, String userName, String pwd) {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_NAME_KEY, userName);
		editor.putString(USER_PASSWORD_INFO_KEY, pwd);
		if (null != loginResponse.data) {
			// The login time is taken only when the response has data. It is stored only if
			// DateUtil returns a non-empty string, and the time checks below read it back from
			// storage.
			String timeString = DateUtil.getMessageSMillonSecond(System.currentTimeMillis());
			if (StringUtils.isNotEmpty(loginResponse.data.alias)) {
				editor.putString(NIKE_NAME_KEY, loginResponse.data.alias);
			}

			if (StringUtils.isNotEmpty(loginResponse.data.facePath)) {
				editor.putString(USER_FACE_URL_KEY, loginResponse.data.facePath);
			}

			if (StringUtils.isNotEmpty(loginResponse.data.schoolName)) {
				editor.putString(COLLEGE_INFO_KEY, loginResponse.data.schoolName);
			}

			if (StringUtils.isNotEmpty(loginResponse.data.status)) {
				editor.putString(IS_AUTHENTICATION_KEY, loginResponse.data.status);
			}

			if (StringUtils.isNotEmpty(loginResponse.data.biState)) {
				editor.putString(IS_FINISH_USER_INFO_KEY, loginResponse.data.biState);
			}

			if (StringUtils.isNotEmpty(loginResponse.data.uid)) {
				editor.putString(USER_ID_KEY, loginResponse.data.uid);
			}

			if (StringUtils.isNotEmpty(timeString)) {
				editor.putString(USER_LOGIN_TIME, timeString);
			}

		}
		// Fields are updated before the commit, so in-memory state reflects the login even if the
		// commit fails.
		setUser(loginResponse, userName, pwd);
		editor.commit();
	}

	/**
	 * Applies the same non-empty rules as login so the fields and storage agree. The login time
	 * has no field and is not copied here.
	 */
	private void setUser(LoginResponse loginResponse, String userName, String pwd) {
		mUsername = userName;
		mPassword = pwd;
		if (null != loginResponse.data) {
			if (StringUtils.isNotEmpty(loginResponse.data.facePath)) {
				mFaceUrl = loginResponse.data.facePath;
			}

			if (StringUtils.isNotEmpty(loginResponse.data.alias)) {
				mNikeName = loginResponse.data.alias;
			}

			if (StringUtils.isNotEmpty(loginResponse.data.schoolName)) {
				mCollegeName = loginResponse.data.schoolName;
			}

			if (StringUtils.isNotEmpty(loginResponse.data.biState)) {
				mIsFinishUserInfoState = loginResponse.data.biState;
			}

			if (StringUtils.isNotEmpty(loginResponse.data.status)) {
				mAuthenticationState = loginResponse.data.status;
			}

			if (StringUtils.isNotEmpty(loginResponse.data.uid)) {
				mUserId = loginResponse.data.uid;
			}
		}
	}

	public void logout() {
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in this file, including the login time, so isTodayLogin and
		// the other time checks return false afterwards.
		editor.clear();
		editor.commit();
		reset();
	}

	private void reset() {
		mUsername = null;
		mPassword = null;
		mUsername = null;
		mUserId = null;
		mPassword = null;
		mFaceUrl = null;
		mNikeName = null;
		mCollegeName = null;
		mIsFinishUserInfoState = null;
		mAuthenticationState = null;
	}

	/**
	 * Both values must be non-empty. After logout both are null, so this returns false.
	 */
	public boolean isLoggedIn() {
		return StringUtils.isNotEmpty(mUsername)
				&& StringUtils.isNotEmpty(mPassword);
	}
	
	public boolean isTodayLogin(){
		SharedPreferences sp = getSharedPreferences();
		String timeString = sp.getString(USER_LOGIN_TIME, null);
		boolean loginToday = false;
		// A missing or empty time short-circuits to false without calling DateUtil.
		if(StringUtils.isNotEmpty(timeString))
			loginToday = DateUtil.isToday(timeString);
		return loginToday;
	}
	
	/**
	 * 时间在五分钟之内。
	 * @return
	 */
	public boolean isFiveMinInner(){
		SharedPreferences sp = getSharedPreferences();
		String timeString = sp.getString(USER_LOGIN_TIME, null);
		boolean fiveMinInner = false;
		if(StringUtils.isNotEmpty(timeString))
			fiveMinInner = DateUtil.isFiveMinInner(timeString);
		return fiveMinInner;
	}
	
	/**
	 * 登录时间一小时内。
	 * @return
	 */
	public boolean isOneHourInner(){
		SharedPreferences sp = getSharedPreferences();
		String timeString = sp.getString(USER_LOGIN_TIME, null);
		boolean oneHourInner = false;
		if(StringUtils.isNotEmpty(timeString))
			oneHourInner = DateUtil.isInputHourInner(timeString, 1);
		return oneHourInner;
	}

	/**
	 * MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS, which asks Android to reload the
	 * file if another process has changed it. Each call looks the store up again through the
	 * application instance.
	 */
	private SharedPreferences getSharedPreferences() {
		return ZhiXiaoErApp.getInstance().getSharedPreferences(
				sPKey, Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
	}
}
