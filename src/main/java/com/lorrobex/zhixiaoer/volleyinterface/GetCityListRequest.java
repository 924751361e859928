/*
 * Fetches the city list with a GET whose only parameter is ver, set on the URL, and attaches the
 * stored session cookie. Only a callback is needed at construction. The reply, after
 * CustomJsonObjectRequest has parsed it, or the Volley error is logged and forwarded to that
 * callback.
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

public class GetCityListRequest extends BaseSendRequest {

	public RequestResultCallback mRsulteCallback;
	
	public GetCityListRequest(RequestResultCallback resulteCallback){
		mRsulteCallback = resulteCallback;
		
	}
	
	@Override
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_GET_CITY_LIST_INFO);
		// ver is set on the URL because the request below is a GET with a null body, so the ver in
		// mParameterMap is not sent.
		builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
		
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
		
		// The cookie goes into the request's own header map before it is queued, and getHeaders
		// returns that map when Volley sends the request.
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}

}
