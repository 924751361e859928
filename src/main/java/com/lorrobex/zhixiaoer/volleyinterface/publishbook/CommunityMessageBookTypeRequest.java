/*
 * Asks the server for the list of community book types with a GET request that sends the app
 * version and, when given, the stored update time. The constructor keeps the callback and the
 * time. startSendRequest builds the URL and wraps it in a request whose listeners log and forward
 * the reply or error. It then passes the header map to addCookieToken and queues the request.
 */
package com.lorrobex.zhixiaoer.volleyinterface.publishbook;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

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

public class CommunityMessageBookTypeRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	private String mVersionTime;
	
	public CommunityMessageBookTypeRequest(RequestResultCallback resultCallback,String versionTime){
		this.mRsulteCallback = resultCallback;
		this.mVersionTime = versionTime;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_COMMUNITY_PUBLISH_BOOK_TYPE);
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		// With an empty update time the query holds only ver; otherwise the time is also sent as
		// updateTime.
		if(StringUtils.isNotEmpty(mVersionTime)){
			builder.parameter("updateTime", mVersionTime);
		}
		String requestUrl = builder.buildUrl();
		

		JSONObject jsonRequest = new JSONObject(mParameterMap);
		// No body is sent; the whole request lives in the URL.
		CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(CustomJsonObjectRequest.Method.GET, requestUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("debugtag", response.toString());
						mRsulteCallback.sendRequestResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("debugtag", error.toString());
						mRsulteCallback.sendVolleyError(error);
					}
				});
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// Without a queue nothing is sent, and neither callback method runs.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
