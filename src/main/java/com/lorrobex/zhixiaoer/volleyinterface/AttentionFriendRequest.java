/*
 * Posts a follow-type action for a friend as a JSON body holding ver, type and friendId, with the
 * stored session as the Cookie header. The reply or Volley error is logged and forwarded to the
 * callback given at construction.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class AttentionFriendRequest extends BaseSendRequest {

	private String mType;
	private String mFriendId;
	
	public AttentionFriendRequest(RequestResultCallback resulteCallback, String type, String friendId){
		mRsulteCallback = resulteCallback;
		mType = type;
		mFriendId = friendId;
	}
	
	public RequestResultCallback mRsulteCallback;
	/**
	 * Returns the type passed to the constructor, unchanged.
	 */
	public String getAttentionType(){
		return mType;
	}
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_ATTENTION_FRIEND);
		
		String requestUrl = builder.buildUrl();
		
		// These keys go into the shared map after super has added ver, so the body holds all
		// three. Calling startSendRequest again puts the same keys again rather than adding new
		// ones.
		mParameterMap.put("type", mType);
		mParameterMap.put("friendId", mFriendId);
		JSONObject jsonObject = new JSONObject(mParameterMap);        
		
		CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest
				(Method.POST, requestUrl, jsonObject,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								CommonLogUtils.commonPrintLogDebug("reqlog", response.toString());
								mRsulteCallback.sendRequestResult(response);
							}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("reqlog", error.toString());
						mRsulteCallback.sendVolleyError(error);
					}
				});
		
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		// If the queue is not available, the request is dropped without notice and neither
		// callback method is called.
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}
}
