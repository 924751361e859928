/*
 * Posts a comment on a community post, or a reply when an atCommentId is given, as a POST whose
 * JSON body is built from the inherited parameter map. startSendRequest fills the map and builds a
 * request whose listeners forward the reply or error to the callback. It then sets a fixed retry
 * policy, passes the header map to addCookieToken and queues the request.
 */
package com.lorrobex.zhixiaoer.volleyinterface.publishbook;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;

import org.json.JSONObject;

public class CommunityMessageCommentRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public String mMessageId;
	public String mAtCommentId;
	public String mCommentContent;
	private String mCatId;
	
	public CommunityMessageCommentRequest(RequestResultCallback resultCallback,String catId, String messageId,String atCommentId,String commentContent){
		this.mRsulteCallback = resultCallback;
		this.mCatId = catId;
		this.mMessageId = messageId;
		this.mAtCommentId = atCommentId;
		this.mCommentContent = commentContent;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder builder = new UrlBuilder(APIConstant.API_COMMUNITY_PUBLISH_COMMENT);
		String requestUrl = builder.buildUrl();
		// catId and atCommentId are each left out when empty, while msgId and content are put
		// every time.
		if(StringUtils.isNotEmpty(mCatId)){
			mParameterMap.put("catId", mCatId);
		}
		mParameterMap.put("msgId", mMessageId);
		if(StringUtils.isNotEmpty(mAtCommentId)){
			mParameterMap.put("atCommentId", mAtCommentId);
		}
		mParameterMap.put("content", mCommentContent);
		// The body is built from the map at this point, so every put above must come first.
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
						mRsulteCallback.sendVolleyError(error);
					}
				});
		// No retries, so a comment is not posted twice
		final int MY_SOCKET_TIMEOUT_MS=5000; 
		// A 5000 ms timeout with zero retries means a single attempt. If no reply comes within 5
		// seconds the error listener runs, and the backoff multiplier never applies.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); 
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// With no queue the request is dropped, and the callback never hears back.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
