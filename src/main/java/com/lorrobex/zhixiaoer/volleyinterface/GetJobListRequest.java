/*
 * Fetches a page of jobs with a POST request. The city, area, job type, filter, page size, page
 * number and coordinates all go into a JSON body, and the URL has no parameters. The constructor
 * stores the strings and turns the two ints into text. startSendRequest copies every value into
 * the inherited mParameterMap, builds the body from it, adds cookie and token headers and queues
 * the request. The JSON reply or the VolleyError is logged under "reqlog" and passed to the
 * callback.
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

import org.json.JSONObject;

/**
 * <pre>
 * 功能描述：Volley获取在线职位
 * </pre>
 */
public class GetJobListRequest extends BaseSendRequest {
    /** 接口返回的回调 */
    public RequestResultCallback mRsulteCallback;
    //城市id
    private String mCityId;
    //区域id
    private String mCountyId;
    //职位类型id
    private String mJobTypeId;
    //职位筛选id
    private String mJobFilterId;
    //每页显示个数
    private String mRequestNumber;
    //当前页码
    private String mCurrPage;
    //经纬度
    private String mLon;
    /**
     * Latitude as text, sent unchanged under the "lat" key, like mLon under "lon".
     */
    private String mLat;

    /**
     * 构造函数
     *
     * @param mRsulteCallback 接口返回后得回调
     */
    public GetJobListRequest(RequestResultCallback mRsulteCallback, String cityId, String countyId, String jobType, String jobFilterType, int num, int page, String lon, String lat) {
        // All string arguments are stored without checks, and nulls are kept as nulls.
        this.mRsulteCallback = mRsulteCallback;
        mCityId = cityId;
        mCountyId = countyId;
        mJobTypeId = jobType;
        mJobFilterId = jobFilterType;

        try {
            // Turns the page size into text. For example, num 20 is stored as "20" and sent under
            // "num".
            mRequestNumber = String.valueOf(num);
        } catch (Exception e) {
            mRequestNumber = String.valueOf(20);
        }

        try {
            // Page number as text, sent under "page". Whether paging starts at 0 or 1 is up to the
            // caller.
            mCurrPage = String.valueOf(page);
        } catch (Exception e) {
            mCurrPage = String.valueOf(1);
        }

        //经纬度信息
        mLon = lon;
        // The coordinates are passed through as given, with no parsing or range check.
        mLat = lat;
    }

    /**
     * 开始设立网络请求
     */
    public void startSendRequest() {
        // The base class step runs before this class adds its keys to mParameterMap.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_JOB_LIST);
        //初始化参数
        mParameterMap.put("cityId", mCityId);
        // put overwrites the same keys on each call, so sending the same object again posts the
        // same values.
        mParameterMap.put("countyId", mCountyId);
        mParameterMap.put("typeId",mJobTypeId);
        mParameterMap.put("filterId",mJobFilterId);
        mParameterMap.put("num", mRequestNumber);
        mParameterMap.put("page", mCurrPage);
        mParameterMap.put("lon",mLon);
        mParameterMap.put("lat",mLat);
        // The URL is the bare endpoint; unlike the GET requests, no "ver" parameter is added.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // POST with params as the body. For example, num 20 and page 1 appear as "num":"20" and
        // "page":"1" in the JSON.
        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST,requestUrl,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        CommonLogUtils.commonPrintLogDebug("reqlog",response.toString());
                        mRsulteCallback.sendRequestResult(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonLogUtils.commonPrintLogDebug("reqlog",error.toString());
                        mRsulteCallback.sendVolleyError(error);
                    }
                });

        //添加头信息
        addCookieToken(jsonObjectRequest.mHeadMap);

        //发送请求
        RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
        // A null queue means the request is never sent and neither callback runs.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
