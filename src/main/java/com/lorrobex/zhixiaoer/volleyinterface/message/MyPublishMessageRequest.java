/*
 * Fetches one page of the messages the user has published from API_MESSAGE_MY_PUBLISH as a GET
 * request. The constructor stores the callback and the paging strings. startSendRequest adds ver,
 * page and num to the URL and builds a CustomJsonObjectRequest whose listeners log under
 * "netdebug" and forward the result to mRsulteCallback. It then attaches the cookie token and
 * queues the request.
 */
package com.lorrobex.zhixiaoer.volleyinterface.message;

import cn.salesuite.saf.http.rest.UrlBuilder;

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

public class MyPublishMessageRequest extends BaseSendRequest {
	public RequestResultCallback mRsulteCallback;
	private String mPage;
	private String mNumber;

	/**
	 * Stores the values only. No request is made until startSendRequest is called.
	 */
	public MyPublishMessageRequest(RequestResultCallback rsulteCallback,
			String page, String number) {
		mRsulteCallback = rsulteCallback;
		mPage = page;
		mNumber = number;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(
				APIConstant.API_MESSAGE_MY_PUBLISH);
		urlBuilder.parameter("ver", ZhiXiaoErApp.getInstance()
				.getString(R.string.app_version));
		// page and num are sent exactly as the caller formatted them; these lines do no range or
		// null checking.
		urlBuilder.parameter("page", mPage);
		urlBuilder.parameter("num", mNumber);
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		// GET with a null body; a parsed response goes to sendRequestResult and a failure to
		// sendVolleyError.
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
		// Attached after construction and before queueing, so the header is present when the
		// request is sent.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// If the shared queue is null, the request is silently skipped and the caller gets no
		// callback.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
