/*
 * Deletes one comment of a community post by POSTing a JSON body built from the inherited
 * parameter map. The constructor stores the ids. startSendRequest fills the map and wraps it in a
 * request whose listeners forward to the callback. It then passes the header map to addCookieToken
 * and queues the request.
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

public class CommunityDeleteCommentRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public String mCommentId;
	public String mMessageId;
	private String mCatId;
	
	public CommunityDeleteCommentRequest(RequestResultCallback resultCallback,String catId, String messageId, String commentId){
		this.mRsulteCallback = resultCallback;
		this.mCatId = catId;
		this.mMessageId = messageId;
		this.mCommentId = commentId;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder builder = new UrlBuilder(APIConstant.API_COMMUNITY_PUBLISH_DELETE_COMMENT);
		// The URL carries no query parameters; all inputs go into the JSON body.
		String requestUrl = builder.buildUrl();
		// catId is optional and is left out of the body when empty, while msgId and commentId are
		// put every time.
		if(StringUtils.isNotEmpty(mCatId)){
			mParameterMap.put("catId", mCatId);
		}
		mParameterMap.put("msgId", mMessageId);
		mParameterMap.put("commentId", mCommentId);

		// The body is built from the map at this point, so every put above has to come first.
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
						// Errors are forwarded without the debug log that the success path writes.
						mRsulteCallback.sendVolleyError(error);
					}
				});
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// With no queue the request is dropped, and the callback never hears back.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
