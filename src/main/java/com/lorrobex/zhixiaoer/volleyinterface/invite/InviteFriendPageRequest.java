/*
 * Fetches the invite-friend page data from API_INVITE_FRIEND with a GET whose only query parameter
 * is ver. The constructor takes just the callback. startSendRequest builds the URL, creates a
 * CustomJsonObjectRequest whose listeners log the outcome and pass it to mRsulteCallback, adds the
 * cookie token to its headers and queues it.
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

public class InviteFriendPageRequest extends BaseSendRequest{
	public RequestResultCallback mRsulteCallback;

	/**
	 * The callback must be non-null by the time a response or error arrives, since both listeners
	 * call it without a check.
	 */
	public InviteFriendPageRequest(RequestResultCallback rsulteCallback) {
		mRsulteCallback = rsulteCallback;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.API_INVITE_FRIEND);
		urlBuilder.parameter("ver",  
				ZhiXiaoErApp.getInstance().getString(R.string.app_version));

		// No paging values are added, so every call requests the same URL for the current app
		// version.
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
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
		// The token must be in mHeadMap before queue.add, which is why this follows construction
		// of the request.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// With no queue, nothing is sent and the caller never hears back.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
