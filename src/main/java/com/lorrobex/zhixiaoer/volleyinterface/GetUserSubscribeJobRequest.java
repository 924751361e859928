/*
 * Asks the preferred-job list endpoint for one page of jobs near a position, posting city, page
 * size, page number, longitude, latitude and a device id as a JSON body. The constructor turns the
 * numeric page size and page into strings and keeps the application singleton. startSendRequest
 * writes each field into the inherited parameter map, builds the body, adds the cookie token to
 * the headers and queues the request. Results and Volley errors are logged, then passed to the
 * RequestResultCallback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONObject;

public class GetUserSubscribeJobRequest extends BaseSendRequest {

	public  RequestResultCallback mRsulteCallback;
	private String mCityId;
	private String mRequestNumber;
	private String mCurrPage;
	private String mLon;
	private String mLat;
	private String mDeviceId;

	private ZhiXiaoErApp mApp;
	public GetUserSubscribeJobRequest(RequestResultCallback mRsulteCallback,
			String mCityId, int requestNumber,int currPage,String lon, String lat) {
		super();
		this.mRsulteCallback = mRsulteCallback;
		this.mCityId = mCityId;
		try{
			// String.valueOf gives the decimal text the body carries: requestNumber 20 becomes
			// "20" and currPage 3 becomes "3".
			this.mRequestNumber = String.valueOf(requestNumber);
		}catch (Exception e) {
			mRequestNumber = String.valueOf(20);
		}
		try{
			this.mCurrPage = String.valueOf(currPage);
		}catch (Exception e) {
			mCurrPage = String.valueOf(1);
		}
		this.mLon = lon;
		this.mLat =lat;
		mApp = ZhiXiaoErApp.getInstance();
	}

	public void startSendRequest() {
		super.startSendRequest();
		UrlBuilder mUrlBuilder = new UrlBuilder(APIConstant.API_GET_PREFER_JOB_LIST);
		// Keys are written fresh on each call, so calling startSendRequest again on the same
		// object overwrites the earlier values rather than adding new entries.
		mParameterMap.put("cityId", mCityId);
		mParameterMap.put("num", mRequestNumber);
		mParameterMap.put("page", mCurrPage);
		mParameterMap.put("lon", mLon);
		mParameterMap.put("lat", mLat);
	
		// A device id that is null on the application object is replaced by a fixed string of
		// zeros, so the deviceId key always gets a non-null value.
		if (mApp.deviceid == null) {
			mDeviceId = "000000000000000";
		} else {
			mDeviceId = mApp.deviceid;
		}
		mParameterMap.put("deviceId", mDeviceId);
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
