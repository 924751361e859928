/*
 * Fetches the user's job profile with a GET whose query carries the app version string and the
 * city id, and reports the result to a RequestResultCallback. startSendRequest runs the base step,
 * builds the URL, attaches the cookie token to the headers, and adds the request to the shared
 * Volley queue. Responses and errors are logged, then forwarded to sendRequestResult or
 * sendVolleyError.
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

public class GetUserPreferenceRequest extends BaseSendRequest {

	public String mCityId;
	public RequestResultCallback mRsulteCallback;

	public GetUserPreferenceRequest(RequestResultCallback mRsulteCallback,
			String mCityId) {
		super();
		this.mRsulteCallback = mRsulteCallback;
		this.mCityId = mCityId;
	}

	public void startSendRequest() {

		super.startSendRequest();

		UrlBuilder mUrlBuilder = new UrlBuilder(APIConstant.API_GET_JOB_PROFILE);
		// The version comes from the app's string resources through the application singleton, so
		// that instance must exist before this runs.
		mUrlBuilder.parameter("ver", ZhiXiaoErApp.getInstance().getString(
				R.string.app_version));
		mUrlBuilder.parameter("cityId", mCityId);
		String mRequestPatch = mUrlBuilder.buildUrl();
		JSONObject mJsonObject = new JSONObject(mParameterMap);
		// The body argument is null, so the server receives only the URL query built above and the
		// headers.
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
		// Headers are filled before the request is queued, so they are in place when the queue
		// takes the request up.
		addCookieToken(mRequest.mHeadMap);
		RequestQueue mRequestQueue = VolleyRequestManager.getRequestQueue();
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}

	}

}
