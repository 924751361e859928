/*
 * Registers a new account by posting to the register endpoint the phone number, SMS code, password
 * and its confirmation, an optional invite code, and a set of device facts. The constructor stores
 * the form values and the application singleton. startSendRequest reads the device model, OS
 * version, device id and screen from that singleton and the channel number from resources. It
 * writes everything into the inherited parameter map, builds the JSON body from it, adds the
 * cookie token and queues the request. The RequestResultCallback receives the logged response or
 * VolleyError.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class RegisterUserRequest extends BaseSendRequest {

	public String mPhoneNumber;
	public String mSmsCheckCode;
	public String mSecrectNumber;
	public String mAckSecrectNumber;
	public String mChangeNumber;
	public String mMobiletype;
	public String mOsVersion;
	public String mOs;
	public String mScreem;
	public String mInviteCode;
	

	public String mDeviceId;
	public RequestResultCallback mRsulteCallback;
	public ZhiXiaoErApp mApp;

	public RegisterUserRequest(String phoneNumber, String smsCheckCode,
			String secrectNumber, String ackSecrectNumber, String inviteCode, RequestResultCallback mRsulteCallback) {
		super();
		this.mPhoneNumber = phoneNumber;
		this.mSmsCheckCode = smsCheckCode;
		this.mSecrectNumber = secrectNumber;
		this.mAckSecrectNumber = ackSecrectNumber;
		this.mInviteCode=inviteCode;
		this.mRsulteCallback = mRsulteCallback;
		mApp=ZhiXiaoErApp.getInstance();
		
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(
				APIConstant.API_GET_USER_REGISTER);

		mParameterMap.put("tel", mPhoneNumber);
		mParameterMap.put("smsCode", mSmsCheckCode);
		mParameterMap.put("password", mSecrectNumber);
		mParameterMap.put("passwordAgain", mAckSecrectNumber);
		// The inviteCode key is sent only when a code was entered.
		if(StringUtils.isNotEmpty(mInviteCode)){
			mParameterMap.put("inviteCode", mInviteCode);
		}
		// Spaces in the model name become hyphens, so "A B" becomes "A-B"; a null or empty model
		// is sent as the literal "unknow".
		if (mApp.mobileType != null && mApp.mobileType.length() > 0) {
			mMobiletype = mApp.mobileType.replace(' ', '-');
			CommonLogUtils.commonPrintLogDebug("RegisterUserRequest", mMobiletype);
		} else {
			mMobiletype = "unknow";
		}
		// A null device id is replaced with a fixed all-zero string, so the deviceId key always
		// has a value.
		if (mApp.deviceid == null) {
			mDeviceId = "000000000000000";
		} else {
			mDeviceId = mApp.deviceid;
		}
		// The channel number is read from string resources at send time, so it comes from the
		// build's resources, not from caller input.
		mChangeNumber = mApp.getResources().getString(R.string.app_channel_number);
		mParameterMap.put("mobileType", mMobiletype);
		// os is the constant "android"; osversion and screen are copied from the application
		// object as they stand, without the null checks applied to the model and device id.
		mParameterMap.put("os", "android");
		mParameterMap.put("osversion", mApp.osVersion);
		mParameterMap.put("changeNumber", mChangeNumber);
		mParameterMap.put("deviceId", mDeviceId);
		mParameterMap.put("screen", mApp.mScreen);

		// The map is complete at this point: the JSON body copies it here, before the URL is
		// built, and nothing added to the map afterwards would be sent.
		JSONObject mJsonObject = new JSONObject(mParameterMap);
		String mRequestPatch = mUrlBuilder.buildUrl();
		CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(
				Method.POST, mRequestPatch, mJsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("volleylog", response.toString());
						mRsulteCallback.sendRequestResult(response);

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("volleylog", error.toString());
						mRsulteCallback.sendVolleyError(error);

					}
				});
		addCookieToken(mRequest.mHeadMap);
		RequestQueue mRequestQueue = VolleyRequestManager.getRequestQueue();
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}

	}

}
