/*
 * Polls API_MESSAGE_GET_NOTIFICATION for notifications with a GET request. lastPullTime is
 * included only when a previous pull time is known. The constructor stores the callback and that
 * time. startSendRequest builds the URL and creates a CustomJsonObjectRequest whose listeners log
 * the outcome and forward it to mRsulteCallback. This is the only request in these files that sets
 * mIsCommonProcess to false before adding the cookie token and queueing.
 */
package com.lorrobex.zhixiaoer.volleyinterface.message;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;

import org.json.JSONObject;

public class GetNotificationRequest extends BaseSendRequest {
	public RequestResultCallback mRsulteCallback;
	/**
	 * Kept private and set only by the constructor; a null or empty value means no lastPullTime is
	 * sent.
	 */
	private String mLastGetTime;

	public GetNotificationRequest(RequestResultCallback rsulteCallback,
			String lastGetTime) {
		mRsulteCallback = rsulteCallback;
		mLastGetTime = lastGetTime;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(
				APIConstant.API_MESSAGE_GET_NOTIFICATION);
		urlBuilder.parameter("ver", ZhiXiaoErApp.getInstance()
				.getString(R.string.app_version));
		// Example: a first poll passing null or "" sends only ver, while a later poll passing the
		// stored time adds lastPullTime with that value.
		if (StringUtils.isNotEmpty(mLastGetTime)) {
			urlBuilder.parameter("lastPullTime", mLastGetTime);
		}
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(
				Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("netdebug",
								response.toString());
						mRsulteCallback.sendRequestResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("netdebug",
								error.toString());
						mRsulteCallback.sendVolleyError(error);
					}
				});
		// Set after construction and before queueing, so the flag is already in place when the
		// queue processes the request. No other request in these files changes it.
		jsObjRequest.mIsCommonProcess = false;
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// If the queue is null, the poll is skipped and neither callback method is called.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
