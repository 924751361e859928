/*
 * Fetches one page of the user's collected messages from API_COMMUNITY_MY_COLLECTION_LIST as a GET
 * request. page and number are stored by the constructor and added to the URL with ver when
 * startSendRequest runs. The built CustomJsonObjectRequest carries the cookie token and goes to
 * the shared Volley queue. Its listeners log the outcome and then hand the JSON or the VolleyError
 * to mRsulteCallback.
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

public class MyCollectionMessageListRequest extends BaseSendRequest {
	private String mPage;
	private String mNumber;
	public RequestResultCallback mRsulteCallback;

	/**
	 * The paging values are fixed per instance; to load the next page, a caller either updates
	 * them or creates a new request.
	 */
	public MyCollectionMessageListRequest(RequestResultCallback rsulteCallback, String page, String number) {
		mRsulteCallback = rsulteCallback;
		mPage = page;
		mNumber = number;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.API_COMMUNITY_MY_COLLECTION_LIST);
		urlBuilder.parameter("ver",  
				ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		// Example: page "2" with number "10" adds page=2 and num=10 to the URL alongside ver.
		urlBuilder.parameter("page", mPage);
		urlBuilder.parameter("num", mNumber);
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		// A null body is used because GET carries all parameters in the URL.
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
		// The token is added before queueing so it goes out with the request.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// With no queue, nothing is sent and neither callback method runs.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
