/*
 * Fetches one page of withdrawal records from API_INVITE_WITHDRAWRECORD as a GET request. page and
 * number are stored by the constructor and go into the URL, together with ver, when
 * startSendRequest runs. The resulting CustomJsonObjectRequest carries the cookie token in its
 * headers and goes to the shared Volley queue. Its listeners log and then hand the JSON or the
 * VolleyError to mRsulteCallback.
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

public class WithDrawRecordRequest extends BaseSendRequest{
	public String mPage;
	public String mNumber;
	public RequestResultCallback mRsulteCallback;

	/**
	 * Only stores the values. Calling startSendRequest twice without changing mPage sends the same
	 * page twice.
	 */
	public WithDrawRecordRequest(RequestResultCallback rsulteCallback, String page, String number) {
		mRsulteCallback = rsulteCallback;
		mPage = page;
		mNumber = number;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.API_INVITE_WITHDRAWRECORD);
		urlBuilder.parameter("ver",  
				ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		// num and page are passed as strings; any formatting, such as "1" for the first page, is
		// up to the caller.
		urlBuilder.parameter("num", mNumber);
		urlBuilder.parameter("page", mPage);
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		// GET with a null body; the listeners forward the response or the error to the stored
		// callback after logging it.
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
		// Added before queueing so the token is present when the request is sent.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// A null queue means the request is dropped without any callback.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
