/*
 * Posts a paged query for company details as one JSON body. The body holds ver, the city, job and
 * company ids, the page size and page number, plus longitude and latitude when they are given. The
 * constructor turns the int paging values into strings. startSendRequest fills the shared map,
 * sends it with the stored session cookie and forwards the reply or error to the callback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class CompanyDetailInfoRequest extends BaseSendRequest {
	
	public RequestResultCallback mRsulteCallback;
	public CompanyDetailInfoRequest(RequestResultCallback resulteCallback, String cityId, String jobId, String coId,int requestNumber,int currPage,String lon,String lat){
		mRsulteCallback = resulteCallback;
		mCityId = cityId;
		mJobId = jobId;
		mCoId = coId;
		try{
			mRequestNumber = String.valueOf(requestNumber);
		}catch(Exception ex){
			mRequestNumber = String.valueOf(20);
		}
		
		try{
			mCurrPage = String.valueOf(currPage);
		}catch(Exception ex){
			mCurrPage = String.valueOf(1);
		}
		mLon = lon;
		mLat = lat;
	}
	
	
	private String mLon; // 经度
	
	private String mLat; // 纬度
	
	private String mRequestNumber; // 每页返回记录数
	private String mCurrPage; // 请求第几页的数据
	
	private String mCityId;
	private String mJobId;
	private String mCoId;
	
	public void startSendRequest() {
		super.startSendRequest();
		
		UrlBuilder  builder = new UrlBuilder(APIConstant.API_COMMPANY_DETAIL_INFO);
		mParameterMap.put("cityId", mCityId);
		mParameterMap.put("jobId", mJobId);
		mParameterMap.put("coId", mCoId);
		// Paging values are sent as strings: requestNumber 20 and currPage 1 become "num":"20" and
		// "page":"1" in the body.
		mParameterMap.put("num", mRequestNumber);
		mParameterMap.put("page", mCurrPage);
		// Coordinates are added only when StringUtils.isNotEmpty accepts them; otherwise the body
		// has no lon key, and the same holds for lat below.
		if(StringUtils.isNotEmpty(mLon)){
			mParameterMap.put("lon", mLon);
		}
		
		if(StringUtils.isNotEmpty(mLat)){
			mParameterMap.put("lat", mLat);
		}
		
		// The URL has no parameters; all values travel in the POST body.
		String requestUrl = builder.buildUrl();
		JSONObject jsonObject = new JSONObject(mParameterMap);        
		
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
		
		addCookieToken(jsonObjectRequest.mHeadMap);
		RequestQueue request = VolleyRequestManager.getRequestQueue();
		if(request != null){
			request.add(jsonObjectRequest);
		}
		
	}

}
