/*
 * Changes one field of the user's basic info. The constructor takes a key and a value.
 * startSendRequest puts that pair into the inherited parameter map and posts the map as JSON to
 * the modify-base-info endpoint, with the cookie token in its headers. It then forwards the logged
 * response or VolleyError to the RequestResultCallback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class ModifyUserBaseInfoRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	private String mKey;
	private String mValue;
	
	/**
	 * Key and value are stored as given, and the key becomes a top-level name in the JSON body:
	 * key "nickname" with value "x" yields {"nickname":"x"}, plus whatever the base step put in
	 * the map.
	 */
	public ModifyUserBaseInfoRequest(String key, String value,
			RequestResultCallback mRsulteCallback) {
		super();
		this.mRsulteCallback = mRsulteCallback;
		this.mKey = key;
		this.mValue = value;
		
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(APIConstant.API_GET_USER_MODIFY_BASE_INFO);
		String mRequestPatch = mUrlBuilder.buildUrl();
		// The pair must be in the map before the JSONObject is built on the next line, because the
		// body copies the map at that point.
		mParameterMap.put(mKey, mValue);
		JSONObject mJsonObject = new JSONObject(mParameterMap);
		CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(
				Method.POST, mRequestPatch, mJsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("volleylog", response.toString());
						mRsulteCallback.sendRequestResult(response);
						

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("volleylog", error.toString());
						mRsulteCallback.sendVolleyError(error);

					}
				});
		addCookieToken(mRequest.mHeadMap);
		RequestQueue mRequestQueue = VolleyRequestManager.getRequestQueue();
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}

	}
}
