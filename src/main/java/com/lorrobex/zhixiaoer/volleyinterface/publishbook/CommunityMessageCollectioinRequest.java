/*
 * Sends a collection change for one community post as a POST whose JSON body holds msgId, the
 * status passed in as type and, when present, catId. The constructor only stores these values.
 * startSendRequest fills the inherited parameter map and builds a request whose listeners forward
 * to the callback. It then passes the header map to addCookieToken and queues the request.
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

public class CommunityMessageCollectioinRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public String mMessageId;
	public String mCollectionStatus;
	private String mCatId;
	
	public CommunityMessageCollectioinRequest(RequestResultCallback resultCallback,String catId, String messageId, String status){
		this.mRsulteCallback = resultCallback;
		this.mCatId = catId;
		this.mMessageId = messageId;
		this.mCollectionStatus = status;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder builder = new UrlBuilder(APIConstant.API_COMMUNITY_PUBLISH_COLLECTION);
		// The URL has no query parameters; the inputs travel only in the body.
		String requestUrl = builder.buildUrl();
		// catId is skipped when empty, while msgId and type are put every time.
		if(StringUtils.isNotEmpty(mCatId)){
			mParameterMap.put("catId", mCatId);
		}
		mParameterMap.put("msgId", mMessageId);
		mParameterMap.put("type", mCollectionStatus);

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
						// Errors are forwarded without a debug log.
						mRsulteCallback.sendVolleyError(error);
					}
				});
		
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
		// No queue means the request is dropped, and the callback never fires.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
