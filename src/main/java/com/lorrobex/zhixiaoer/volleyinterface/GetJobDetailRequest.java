/*
 * Fetches the details of one job with a POST request. The city id, job id and app version go in
 * the URL, and the body is built from the inherited mParameterMap. The constructor only stores the
 * ids. startSendRequest builds the URL and body, wraps them in a CustomJsonObjectRequest, adds
 * cookie and token headers and queues it. The JSON reply or the VolleyError is logged under
 * "reqlog" and passed to the stored callback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;

import com.android.volley.Request;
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

/**
 * <pre>
 * 功能描述：获取某个工作的详细描述信息
 * </pre>
 */
public class GetJobDetailRequest extends BaseSendRequest {
    /** 接口返回后的回调 */
    public RequestResultCallback mRsulteCallback;
    // 城市id
    public String mCityId;
    //工作id
    public String mJobId;

    /**
     * 构造函数
     */
    public GetJobDetailRequest(RequestResultCallback mRsulteCallback, String cityId, String jobId) {
        // Only stores the callback and ids; the request is built later.
        this.mRsulteCallback = mRsulteCallback;
        this.mCityId = cityId;
        this.mJobId = jobId;
    }

    /**
     * 开始设立网络请求
     */
    public void startSendRequest() {
        // The base class step runs before the URL and body are built.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_JOB_DETAIL);
        // The ids travel as URL parameters even though the method is POST, and they are not added
        // to the body.
        builder.parameter("cityId", mCityId);
        builder.parameter("jobId", mJobId);
        builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // The POST body is mParameterMap as JSON. This class puts nothing into that map, so the
        // body holds only what the base class placed there.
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
        // With no queue the request is not sent and the callback is never told.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
