/*
 * Sends a GET to the collection-job endpoint with ver, cityId and jobId as URL builder parameters
 * and a null body, attaching the stored session cookie. CustomJsonObjectRequest parses the reply
 * and also hands it to LoginManager; the reply is then logged and forwarded to the callback.
 * Errors go to the callback's other method.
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

public class CollectionJobRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	public CollectionJobRequest(RequestResultCallback resulteCallback, String cityId, String jobId){
		mRsulteCallback = resulteCallback;
		mCityId = cityId;
		mJobId = jobId;
	}
	
	public String mCityId;
	public String mJobId;
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_GET_COLLECTION_JOB);
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		builder.parameter("cityId", mCityId);
		builder.parameter("jobId", mJobId);
		
		// Entries in mParameterMap, including the ver put there by super, are not part of this
		// request, since only the built URL and a null body are passed on.
		String requestUrl = builder.buildUrl();
		JSONObject jsonObject = new JSONObject(mParameterMap);        
		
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
		
		// This is the only step that gives the server the session; addCookieToken leaves out the
		// header when no session has been stored.
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}

}
