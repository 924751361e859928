/*
 * Posts the inherited parameter map as JSON to the identity-authentication endpoint and reports
 * the outcome to a RequestResultCallback. It adds no keys of its own, so the server receives
 * whatever the map holds after the base startSendRequest step. The request gets the cookie token
 * in its headers and goes onto the shared Volley queue. Success and failure are each logged under
 * "volleylog" before being forwarded.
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

public class IdentityAuthenticationRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;

	public IdentityAuthenticationRequest(RequestResultCallback mRsulteCallback) {
		super();
		this.mRsulteCallback = mRsulteCallback;
	}

	public void startSendRequest() {

		super.startSendRequest();

		UrlBuilder mUrlBuilder = new UrlBuilder(
				APIConstant.API_IDENTITY_AUTHENTICATION);
		String mRequestPatch = mUrlBuilder.buildUrl();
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
		// With no shared queue nothing is sent and the callback is never called.
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}

	}
}
