/*
 * Loads one page of community posts with a GET request whose query string holds the app version,
 * an optional bookTypeId, the page, the count and catId. The reply or Volley error goes straight
 * to the callback, which is the last constructor argument. startSendRequest builds the URL,
 * attaches the listeners, passes the header map to addCookieToken and queues the request. Because
 * the fields are public, changing one before that call changes what is sent.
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

public class CommunityListRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public String mBookTypeId;
	public String mPageId;
	public String mNumber;
	public String mCatId;
	
	public CommunityListRequest(String bookTypeId, String pageId, String number,String catId,RequestResultCallback resultCallback){
		this.mRsulteCallback = resultCallback;
		this.mBookTypeId = bookTypeId;
		this.mPageId = pageId;
		this.mNumber = number;
		this.mCatId = catId;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_COMMUNITY_PUBLISH_LIST);
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		// bookTypeId is left out of the URL when empty, unlike catId, which is added every time
		// here.
		if(StringUtils.isNotEmpty(mBookTypeId)){
			builder.parameter("bookTypeId", mBookTypeId);
		}
		builder.parameter("page", mPageId);
		builder.parameter("num", mNumber);
		builder.parameter("catId", mCatId);
		String requestUrl = builder.buildUrl();
		

		JSONObject jsonRequest = new JSONObject(mParameterMap);
		// GET with a null body; the query string carries everything.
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
		// With no queue the request is dropped silently, and the callback is never called.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
