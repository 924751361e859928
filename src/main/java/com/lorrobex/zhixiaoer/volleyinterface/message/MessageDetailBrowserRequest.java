/*
 * Fetches one page of detail for a single community message from API_COMMUNITY_ITEM_DETAIL as a
 * GET request. The constructor stores the callback, the category and message ids and the paging
 * strings. startSendRequest puts ver, page, num, catId and msgId into the URL, then wraps it in a
 * CustomJsonObjectRequest with logging listeners that pass results to mRsulteCallback. It adds the
 * cookie token and queues the request.
 */
package com.lorrobex.zhixiaoer.volleyinterface.message;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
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

public class MessageDetailBrowserRequest extends BaseSendRequest {
	private String mNumber;
	private String mPage;
	private String mMsgId;
	private String mCatId;
	public RequestResultCallback mRsulteCallback;

	/**
	 * The argument order is catId, msgId, page, number, which differs from the order the values
	 * are added to the URL. Callers must follow the constructor's order, because all four are
	 * plain strings and a swap would not be caught at compile time.
	 */
	public MessageDetailBrowserRequest(RequestResultCallback rsulteCallback,
			String catId, String msgId, String page, String number) {
		mRsulteCallback = rsulteCallback;
		mCatId = catId;
		mMsgId = msgId;
		mPage = page;
		mNumber = number;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(
				APIConstant.API_COMMUNITY_ITEM_DETAIL);
		urlBuilder.parameter("ver", ZhiXiaoErApp.getInstance()
				.getString(R.string.app_version));
		// Each stored value maps to exactly one query key: mPage to page, mNumber to num, mCatId
		// to catId and mMsgId to msgId.
		urlBuilder.parameter("page", mPage);
		urlBuilder.parameter("num", mNumber);
		urlBuilder.parameter("catId", mCatId);
		urlBuilder.parameter("msgId", mMsgId);
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		// GET with a null body; every identifier is in the URL.
		CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(
				Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("netdebug",
								response.toString());
						mRsulteCallback.sendRequestResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("netdebug",
								error.toString());
						mRsulteCallback.sendVolleyError(error);
					}
				});
		// The header map is filled before the request reaches the queue.
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		// A null queue drops the request without notifying the callback.
		if (queue != null) {
			queue.add(jsObjRequest);
		}
	}
}
