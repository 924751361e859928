/*
 * Sends a GET that applies for a job, with ver, cityId and jobId set as parameters on the URL
 * builder. The constructor stores the callback and the ids. startSendRequest builds the URL,
 * attaches the stored session cookie to the request headers and queues the request. Volley's reply
 * or error is logged and forwarded to the callback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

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

import org.json.JSONObject;

public class ApplyJobRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public ApplyJobRequest(RequestResultCallback resulteCallback, String cityId, String jobId){
		mRsulteCallback = resulteCallback;
		mCityId = cityId;
		mJobId = jobId;
	}
	
	public String mCityId;
	public String mJobId;
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_GET_APPLY_JOB);
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		builder.parameter("cityId", mCityId);
		builder.parameter("jobId", mJobId);
		
		String requestUrl = builder.buildUrl();
		JSONObject jsonObject = new JSONObject(mParameterMap);        
		
		// The body is null for this GET, so the ver entry the superclass put into mParameterMap is
		// not sent; the builder parameters carry it instead.
		CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest
				(Method.GET, requestUrl, null,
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
		
		// Must run before the request is queued, because getHeaders returns this same map when
		// Volley sends the request.
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}

}
