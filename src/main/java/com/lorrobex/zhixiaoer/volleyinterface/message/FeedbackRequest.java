/*
 * Sends user feedback to API_MESSAGE_FEED_BACK as a GET request, with the feedback text carried as
 * the content query parameter next to ver. The constructor stores the callback and the text.
 * startSendRequest builds the URL, creates a CustomJsonObjectRequest with logging listeners that
 * forward to mRsulteCallback, adds the cookie token and queues the request.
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

public class FeedbackRequest extends BaseSendRequest {
	public String mFeedbackContent;
	public RequestResultCallback mRsulteCallback;

	/**
	 * The feedback text is kept as given and read only when the request is built.
	 */
	public FeedbackRequest(RequestResultCallback rsulteCallback,
			String feedbackContent) {
		mRsulteCallback = rsulteCallback;
		mFeedbackContent = feedbackContent;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(
				APIConstant.API_MESSAGE_FEED_BACK);
		urlBuilder.parameter("ver", ZhiXiaoErApp.getInstance()
				.getString(R.string.app_version));
		// The text travels in the URL, not in a body. It is passed to UrlBuilder as received, so
		// its length and characters reach the URL building step unchanged.
		urlBuilder.parameter("content", mFeedbackContent);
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
		// The token is attached after the request is created and before it is queued.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// Without a queue, the feedback is never sent and the caller is not told.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
