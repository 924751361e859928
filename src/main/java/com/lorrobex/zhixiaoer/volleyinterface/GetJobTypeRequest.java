/*
 * Fetches the job type list with a GET request whose update time and app version are URL
 * parameters. The constructor only stores its arguments. startSendRequest builds the URL, wraps it
 * in a CustomJsonObjectRequest with no body, adds cookie and token headers and queues it. The JSON
 * reply or the VolleyError is logged under "reqlog" and passed to the stored callback.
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
 * 功能描述：获取所有的职位类型列表
 * </pre>
 */
public class GetJobTypeRequest extends BaseSendRequest {
    /** 接口返回的回调 */
    public RequestResultCallback mRsulteCallback;
    /**
     * Update time as text. A null is sent as "0".
     */
    public String mUpdateTime;

    /**
     * 构造函数
     *
     * @param mRsulteCallback 接口返回后得回调
     */
    public GetJobTypeRequest(RequestResultCallback mRsulteCallback, String updateTime) {
        // Stores the values only; nothing is sent until startSendRequest.
        this.mRsulteCallback = mRsulteCallback;
        this.mUpdateTime = updateTime;
    }

    /**
     * 开始设立网络请求
     */
    public void startSendRequest() {
        // The base class step runs first, before the URL is assembled.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_JOB_TYPE);
        // Only null falls back to "0". An empty string is sent as an empty value.
        if (mUpdateTime == null){
            builder.parameter("updateTime", "0");
        } else {
            builder.parameter("updateTime", mUpdateTime);
        }
        builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
        // For example, update time "1500" gives updateTime=1500 and ver set to the app version in
        // the query string.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // A null body means mParameterMap does not reach the server on this GET.
        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET, requestUrl, null,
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
        // With no queue the request is dropped quietly and the callback never fires.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
