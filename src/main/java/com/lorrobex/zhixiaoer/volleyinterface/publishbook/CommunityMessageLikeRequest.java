/*
 * Sends a like or unlike action on a community message or comment to the server as a JSON POST and
 * reports the outcome through a RequestResultCallback. The constructor stores the identifiers and
 * state, and startSendRequest builds the body from them. It then attaches the cookie token and
 * queues the request on the shared Volley queue. The JSON response or Volley error is logged and
 * passed straight to the callback.
 */
package com.lorrobex.zhixiaoer.volleyinterface.publishbook;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;

import org.json.JSONObject;

public class CommunityMessageLikeRequest extends BaseSendRequest {
	/**
	 * Sent as the "type" parameter; the value is passed through unchanged, so its meaning is set
	 * by the caller and server.
	 */
	public String mPariseState;
	public String mCommentId;
	private String mCatId;
	private String mMessageId;
	public RequestResultCallback mRsulteCallback;
	
	public CommunityMessageLikeRequest(RequestResultCallback callback,String msgId,String catId,String commentId,String state){
		mRsulteCallback = callback;
		mMessageId      = msgId;
		mCatId          = catId;
		mCommentId      = commentId;
		mPariseState    = state;
	}
	@Override	
	public void startSendRequest() {
		// The base call runs before any parameters are added to mParameterMap.
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.API_COMMUNITY_PUBLISH_LIKE);
		final String postUrl = urlBuilder.buildUrl();
		// The category id is optional and left out of the body when null or empty, while the
		// message id, comment id and type are always put.
		if(StringUtils.isNotEmpty(mCatId)){
			mParameterMap.put("catId",   mCatId);
		}
		mParameterMap.put("msgId", mMessageId);
		mParameterMap.put("commentId", mCommentId);
		mParameterMap.put("type", mPariseState);
		
		JSONObject postParameter = new JSONObject(mParameterMap);
		CustomJsonObjectRequest jsonRequest = new CustomJsonObjectRequest(Request.Method.POST, postUrl, postParameter, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				CommonLogUtils.commonPrintLogDebug("devlog", result.toString());
				// Both listeners run on Volley's delivery thread and forward the raw result
				// without parsing it.
				mRsulteCallback.sendRequestResult(result);				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonLogUtils.commonPrintLogDebug("devlog", error.toString());
				mRsulteCallback.sendVolleyError(error);					
			}
		});

		// Headers must be filled before the request is queued, because Volley may begin sending as
		// soon as it is added.
		addCookieToken(jsonRequest.mHeadMap);

		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// When no queue is available, nothing is sent and neither callback is ever called.
		if (requestQueue != null) {
			requestQueue.add(jsonRequest);
		}		
	}
}
