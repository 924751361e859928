/*
 * Requests one page of the user's own job list of a given type, posting type, page, page size and,
 * when present, latitude and longitude as JSON. The constructor converts the page numbers to
 * strings and keeps the coordinates. startSendRequest fills the inherited parameter map, adds the
 * cookie token to the request headers and queues the request on the shared Volley queue. Outcomes
 * are logged and handed to the RequestResultCallback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class MyJobListRequest extends BaseSendRequest {

	public String mType;
	public RequestResultCallback mRsulteCallback;
	public String mCurrPage;
	public String mRequestNumber;
	public String mLat;
	public String mLon;

	/**
	 * The argument order differs from GetUserSubscribeJobRequest: here page comes before page size
	 * and latitude before longitude, so callers must match this signature.
	 */
	public MyJobListRequest(RequestResultCallback mRsulteCallback,
			String mPositionType,int currPage,int requestNumber,String lat,String lon) {
		super();
		this.mType = mPositionType;
		this.mRsulteCallback = mRsulteCallback;
		try{
			// currPage 2 is stored as "2", and below, requestNumber 20 is stored as "20".
			this.mCurrPage = String.valueOf(currPage);
		}catch (Exception e) {
			this.mCurrPage = String.valueOf(1);
		}
		try{
			this.mRequestNumber = String.valueOf(requestNumber);
		}catch (Exception e) {
			this.mRequestNumber = String.valueOf(20);
		}
		this.mLat = lat;
		this.mLon = lon;
		
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(APIConstant.API_MY_JOB_LIST);
		mParameterMap.put("type", mType);
		mParameterMap.put("page", mCurrPage);
		mParameterMap.put("num", mRequestNumber);
		// Coordinates are added only when StringUtils.isNotEmpty accepts them, so an empty
		// location leaves the lat and lon keys out of the body instead of sending blank values.
		if(StringUtils.isNotEmpty(mLat)){
			mParameterMap.put("lat", mLat);
		}
		if(StringUtils.isNotEmpty(mLon)){
			mParameterMap.put("lon", mLon);
		}
		String mRequestPatch = mUrlBuilder.buildUrl();
		JSONObject mJsonObject = new JSONObject(mParameterMap);
		CustomJsonObjectRequest mRequest = new CustomJsonObjectRequest(
				Method.POST, mRequestPatch, mJsonObject,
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
		addCookieToken(mRequest.mHeadMap);
		RequestQueue mRequestQueue = VolleyRequestManager.getRequestQueue();
		if (mRequestQueue != null) {
			mRequestQueue.add(mRequest);
		}

	}
}
