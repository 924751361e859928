/*
 * Sends a POST with the JSON form of the inherited parameter map to the user-home endpoint, and
 * hands the outcome to the caller's RequestResultCallback. The constructor only stores the
 * callback. startSendRequest runs the base class step, builds the URL and body, attaches the
 * cookie token to the request headers, and queues the request on the shared Volley queue. Success
 * passes the response JSONObject to sendRequestResult and failure passes the VolleyError to
 * sendVolleyError, each logged under the "volleylog" tag first.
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

public class GetUserHomeRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public GetUserHomeRequest(RequestResultCallback mRsulteCallback) {
		super();
		this.mRsulteCallback = mRsulteCallback;
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(APIConstant.API_GET_USER_HOME);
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
		// When the shared queue is null the request is dropped and neither callback method runs,
		// so the caller gets no result.
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}

	}
}
