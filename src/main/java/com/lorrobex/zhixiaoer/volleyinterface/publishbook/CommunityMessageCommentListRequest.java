/*
 * Loads one page of comments on a community post with a GET request whose query string holds the
 * app version, an optional catId, msgId, the page and the count. Nothing is sent until
 * startSendRequest builds that URL and wraps it in a request whose listeners log the reply or
 * error and pass it to the callback. It then hands the header map to addCookieToken and queues the
 * request.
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

public class CommunityMessageCommentListRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	private String mMessageId;
	private String mCatId;
	private String mPageId;
	private String mNumber;
	
	/**
	 * Page and count arrive as strings and go into the URL as they are, with no range check here.
	 */
	public CommunityMessageCommentListRequest(RequestResultCallback resultCallback,String catId, String messageId, String pageId, String number){
		this.mRsulteCallback = resultCallback;
		this.mCatId = catId;
		this.mMessageId = messageId;
		this.mPageId = pageId;
		this.mNumber = number;
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder builder = new UrlBuilder(APIConstant.API_COMMUNITY_PUBLISH_COMMENT_LIST);
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		// catId joins the query only when it is not empty; msgId, page and num are added every
		// time.
		if(StringUtils.isNotEmpty(mCatId)){
			builder.parameter("catId", mCatId);
		}
		builder.parameter("msgId", mMessageId);
		builder.parameter("page", mPageId);
		builder.parameter("num", mNumber);
		String requestUrl = builder.buildUrl();
		

		JSONObject jsonRequest = new JSONObject(mParameterMap);
		// No body; the query string carries every input.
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
		// Without a queue the request is dropped, and the callback is never called.
		if (requestQueue != null) {
			requestQueue.add(jsonObjectRequest);
		}
	}

}
