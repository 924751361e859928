/*
 * Fetches one page of unread messages with a GET request and hands the JSON reply or the Volley
 * error to the stored callback. The constructor only keeps the page, count and type. Nothing is
 * sent until startSendRequest builds the query URL, attaches both listeners, passes the request's
 * header map to addCookieToken and adds the request to the queue.
 */
package com.lorrobex.zhixiaoer.volleyinterface.message;

import cn.salesuite.saf.http.rest.UrlBuilder;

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

public class UnreadMessageListRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	private String mPage;
	private String mNumber;
	private String mType;
	
	public UnreadMessageListRequest(RequestResultCallback resulteCallback,String mPage,String mNumber,String mType) {
		this.mRsulteCallback = resulteCallback;
		this.mPage = mPage;
		this.mNumber = mNumber;
		this.mType = mType;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder builder = new UrlBuilder(APIConstant.API_MESSAGE_UNREAD_LIST);
		// The version string is read from the app's resources, so the application instance must
		// exist before this runs.
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));		
		builder.parameter("page", mPage);
		builder.parameter("num", mNumber);
		builder.parameter("type", mType);
		String requestUrl = builder.buildUrl();
		
		JSONObject jsonRequest = new JSONObject(mParameterMap);
		// GET with a null body, so every input travels in the query string built above.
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
		// Headers are set after the request is built but before it is queued, so they are present
		// when the queue sends it.
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// With no queue the request is dropped, and neither callback method is ever called.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
