/*
 * Posts a user's preference settings as one JSON body and relays the server reply or Volley error
 * to a callback. The settings are a city id, arrays of county and type ids, and a date object. The
 * constructor stores them in public fields that are read only when startSendRequest runs, so any
 * change made to those fields in between is what gets sent. The request carries the cookie token
 * in its headers and is queued on the shared Volley queue.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;
import com.lorrobex.zhixiaoer.app.config.APIConstant;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleycustomrequest.CustomJsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetUserPreference extends BaseSendRequest {

    public RequestResultCallback mRsulteCallback;

    public JSONObject mDate;
    public JSONArray mTypeId;
    public JSONArray mCountyId;
    public String mCityId;


    public SetUserPreference(RequestResultCallback callback,String cityId,JSONArray countyIds,JSONObject date,JSONArray typeId) {
        super();
        this.mRsulteCallback = callback;
        this.mCityId=cityId;
        this.mCountyId=countyIds;
        this.mDate = date;
        this.mTypeId = typeId;

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_GET_JOB_PROFILE);

        // The two JSONArray values and the date JSONObject go into the body as nested JSON
        // structures, not as quoted strings. The city id stays a string.
        mParameterMap.put("cityId", mCityId);
        mParameterMap.put("countyId", mCountyId);
        mParameterMap.put("date", mDate);
        mParameterMap.put("typeId", mTypeId);

        String serviceUrl = ub.buildUrl();
        JSONObject jsonObj = new JSONObject(mParameterMap);
        CustomJsonObjectRequest updateRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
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
        //添加cookie
        addCookieToken(updateRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        // If there is no queue, nothing is sent and the callback never hears back.
        if (queue!= null) {
            queue.add(updateRequest);
        }

    }
}
