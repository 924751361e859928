/*
 * Deletes a whole community post by POSTing its id, plus an optional catId, as a JSON body built
 * from the inherited parameter map. startSendRequest fills the map and builds a request whose
 * listeners pass the reply or error to the callback. It then hands the header map to
 * addCookieToken and queues the request.
 */
package com.lorrobex.zhixiaoer.volleyinterface.publishbook;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;

import org.json.JSONObject;

public class CommunityDeleteMessageRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public String mMessageId;
	private String mCatId;
	
	public CommunityDeleteMessageRequest(RequestResultCallback resultCallback,String catId, String messageId){
		this.mRsulteCallback = resultCallback;
		this.mCatId = catId;
		this.mMessageId = messageId;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder builder = new UrlBuilder(APIConstant.API_COMMUNITY_PUBLISH_DELETE);
		String requestUrl = builder.buildUrl();
		// An empty catId is left out of the body, while msgId is put every time.
		if(StringUtils.isNotEmpty(mCatId)){
			mParameterMap.put("catId", mCatId);
		}
		mParameterMap.put("msgId", mMessageId);

		// The body is built from the map at this point, so every put has to come before it.
		JSONObject jsonRequest = new JSONObject(mParameterMap);
		CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(CustomJsonObjectRequest.Method.POST, requestUrl, jsonRequest,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("debugtag", response.toString());
						mRsulteCallback.sendRequestResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors reach the callback without being logged.
						mRsulteCallback.sendVolleyError(error);
					}
				});
		
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// No queue means the request is never sent and no callback fires.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
