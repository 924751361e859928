/*
 * Submits a withdrawal as a POST to API_INVITE_WITHDRAW, with the amount and phone number in a
 * JSON body rather than in the URL. startSendRequest adds money and tel to the inherited
 * mParameterMap, copies that map into a JSONObject and sends it through a CustomJsonObjectRequest
 * with the cookie token. The response or error goes to mRsulteCallback after being logged. Unlike
 * the GET requests here, no ver parameter is added.
 */
package com.lorrobex.zhixiaoer.volleyinterface.invite;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;

import org.json.JSONObject;

public class WithDrawRequest extends BaseSendRequest{
	public String mMony;
	public String mTel;
	public RequestResultCallback mRsulteCallback;

	public WithDrawRequest(RequestResultCallback rsulteCallback, String mony, String tel) {
		mRsulteCallback = rsulteCallback;
		mMony = mony;
		mTel = tel;
	}

	@Override
	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.API_INVITE_WITHDRAW);

		// These puts must come before the JSONObject is built, because JSONObject(Map) copies the
		// entries at construction. Any entries already in the inherited map are sent as well.
		mParameterMap.put("money", mMony);
		mParameterMap.put("tel", mTel);
		// The URL has no query parameters; all data is in the body.
		final String url = urlBuilder.buildUrl();

		JSONObject jsobj = new JSONObject(mParameterMap);
		// jsobj becomes the POST body, so the server receives the "money" and "tel" keys.
		CustomJsonObjectRequest jsObjRequest = new CustomJsonObjectRequest(
				Method.POST, url, jsobj,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						CommonLogUtils.commonPrintLogDebug("netdebug", response.toString());
						mRsulteCallback.sendRequestResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonLogUtils.commonPrintLogDebug("netdebug", error.toString());
						mRsulteCallback.sendVolleyError(error);
					}
				});
		addCookieToken(jsObjRequest.mHeadMap);

		RequestQueue queue = VolleyRequestManager.getRequestQueue();
		if (queue != null) {
			// Queued only when the shared queue exists; otherwise no callback fires.
			queue.add(jsObjRequest);
		}
	}
}
