/*
 * Posts a cancellation of a job application as a JSON body of ver, cityId and jobId, with the
 * stored session cookie. The reply or Volley error is logged and forwarded to the callback given
 * at construction.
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

public class CancleApplyJobRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public CancleApplyJobRequest(RequestResultCallback resulteCallback, String cityId, String jobId){
		mRsulteCallback = resulteCallback;
		mCityId = cityId;
		mJobId = jobId;
	}
	
	public String mCityId;
	public String mJobId;
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		// The apply request puts the ids on the URL builder, but here they go into the POST body,
		// so the builder gets no parameters.
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_CANCEL_APPLY_JOB);
		mParameterMap.put("cityId", mCityId);
		mParameterMap.put("jobId", mJobId);
		
		String requestUrl = builder.buildUrl();
		JSONObject jsonObject = new JSONObject(mParameterMap);        
		
		// jsonObject is built from mParameterMap above, so entries added to the map after that
		// line would not be in the body.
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
		
		// Headers must be set before the request is added, since Volley reads them through
		// getHeaders when it sends.
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}

}
