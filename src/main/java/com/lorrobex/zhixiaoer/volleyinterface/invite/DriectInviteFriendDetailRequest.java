/*
 * Fetches one page of invite-friend detail records from API_INVITE_DRIECT_FRIEND_DETAIL as a GET
 * request. The constructor only stores the callback and the paging strings. startSendRequest then
 * builds the URL with ver, num and page, wraps it in a CustomJsonObjectRequest, attaches the
 * cookie token and queues it. Each listener logs under the "netdebug" tag and then forwards the
 * result to mRsulteCallback.
 */
package com.lorrobex.zhixiaoer.volleyinterface.invite;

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

public class DriectInviteFriendDetailRequest extends BaseSendRequest{
	public String mPage;
	public String mNumber;
	public RequestResultCallback mRsulteCallback;

	/**
	 * Nothing is sent here. page and number are read only when startSendRequest builds the URL, so
	 * updating mPage before the next call requests a different page.
	 */
	public DriectInviteFriendDetailRequest(RequestResultCallback rsulteCallback, String page, String number) {
		mRsulteCallback = rsulteCallback;
		mPage = page;
		mNumber = number;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.API_INVITE_DRIECT_FRIEND_DETAIL);
		urlBuilder.parameter("ver",  
				ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		urlBuilder.parameter("num", mNumber);
		urlBuilder.parameter("page", mPage);
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		// The body is null because every value travels in the URL. On success the parsed JSON
		// reaches sendRequestResult; on failure the VolleyError reaches sendVolleyError.
		CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(
				Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("netdebug", response.toString());
						mRsulteCallback.sendRequestResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("netdebug", error.toString());
						mRsulteCallback.sendVolleyError(error);
					}
				});
		// Headers are added after the request object exists but before it is queued, because the
		// queue may start sending as soon as add returns.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// If the shared queue is null, the request is silently dropped and neither callback method
		// ever runs.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
