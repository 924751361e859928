/*
 * Looks up the academy list for one college with a GET whose query carries the college id and the
 * app version string. startSendRequest runs the base step, builds the URL, sends no body, adds the
 * cookie token to the headers and queues the request on the shared Volley queue. The response or
 * VolleyError is logged and forwarded to the RequestResultCallback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class SearchAcadmyRequest extends BaseSendRequest {
	public RequestResultCallback mRsulteCallback;
	private String mCollegeId;

	public SearchAcadmyRequest(RequestResultCallback mRsulteCallback,
			String collegeId) {
		super();
		this.mRsulteCallback = mRsulteCallback;
		this.mCollegeId = collegeId;
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(
				APIConstant.API_SEARCH_ACADEMY_LIST_INFO);
		// Both query parameters must be set before buildUrl returns the path string; parameters
		// added after that would not appear in the URL that is sent.
		mUrlBuilder.parameter("collegeId", mCollegeId);
		mUrlBuilder.parameter("ver", ZhiXiaoErApp.getInstance().getString(
				R.string.app_version));
		String mRequestPatch = mUrlBuilder.buildUrl();
		JSONObject mJsonObject = new JSONObject(mParameterMap);
		CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(
				Method.GET, mRequestPatch, null,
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
		// The cookie token goes into the header map before queueing, so the request carries it
		// when sent.
		addCookieToken(mRequest.mHeadMap);
		RequestQueue mRequestQueue = VolleyRequestManager.getRequestQueue();
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}
	}
}
