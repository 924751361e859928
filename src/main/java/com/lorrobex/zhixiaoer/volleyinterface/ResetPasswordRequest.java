/*
 * Resets an account password by posting the phone number, the new password and its confirmation as
 * JSON to the reset endpoint. The constructor only stores these values and the callback.
 * startSendRequest writes them into the inherited parameter map under tel, password and
 * passwordAgain, adds the cookie token to the headers and queues the request on the shared Volley
 * queue. It forwards the logged response or VolleyError to the RequestResultCallback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class ResetPasswordRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	private String mPhone;
	private String mPassword;
	private String mAckPassword;

	public ResetPasswordRequest(String phone, String password,
			String ackPassword, RequestResultCallback mRsulteCallback) {
		super();
		this.mRsulteCallback = mRsulteCallback;
		this.mPhone = phone;
		this.mPassword = password;
		this.mAckPassword = ackPassword;
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(
				APIConstant.API_GET_USER_SECRECT_RESET);
		String mRequestPatch = mUrlBuilder.buildUrl();
		// Both password values are sent as given; the code here does not compare them before
		// sending.
		mParameterMap.put("tel", mPhone);
		mParameterMap.put("password", mPassword);
		mParameterMap.put("passwordAgain", mAckPassword);
		JSONObject mJsonObject = new JSONObject(mParameterMap);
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
		// If no shared queue exists, the request is not sent and no callback fires.
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}
	}

}
