/*
 * Posts cityId and jobId with ver to the cancel-collection endpoint as a JSON body, adds the
 * stored session cookie and queues the request. The reply or Volley error is logged and forwarded
 * to the callback.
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

public class CancleCollectionJobRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public CancleCollectionJobRequest(RequestResultCallback resulteCallback, String cityId, String jobId){
		mRsulteCallback = resulteCallback;
		mCityId = cityId;
		mJobId = jobId;
	}
	
	public String mCityId;
	public String mJobId;
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_CANCEL_COLLECTION_JOB);
		mParameterMap.put("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		mParameterMap.put("cityId", mCityId);
		mParameterMap.put("jobId", mJobId);
		
		// The URL carries no parameters; everything the server receives is in the JSON body built
		// next.
		String requestUrl = builder.buildUrl();
		JSONObject jsonObject = new JSONObject(mParameterMap);        
		
		// Volley calls at most one of the two listeners for a request, so the callback gets either
		// sendRequestResult or sendVolleyError, never both.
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
		
		// If getRequestQueue returns null, the request is never sent and the callback is never
		// called, so the caller gets no reply at all.
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}

}
