/*
 * Fetches the current user's basic information with a POST request to a bare endpoint, with no URL
 * parameters. The constructor only stores the callback. startSendRequest builds a JSON body from
 * the inherited mParameterMap, wraps it in a CustomJsonObjectRequest, adds cookie and token
 * headers and queues it. The JSON reply or the VolleyError is logged under "reqlog" and passed to
 * the callback.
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
 * 功能描述：获取当前用户的信息
 * </pre>
 */
public class GetUserBaseInfoRequest extends BaseSendRequest {
    /** 接口返回的回调 */
    public RequestResultCallback mRsulteCallback;

    /**
     * 构造函数
     *
     * @param mRsulteCallback 接口返回后得回调
     */
    public GetUserBaseInfoRequest(RequestResultCallback mRsulteCallback) {
        // Only stores the callback; the user is not named here, so the server must tell who it is
        // from what the base class adds.
        this.mRsulteCallback = mRsulteCallback;
    }

    /**
     * 开始设立网络请求
     */
    @Override
    public void startSendRequest() {
        // The base class step runs before the body is built from mParameterMap.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_USER_BASE_INFO);
        // No parameters are added, so the URL is the endpoint as is.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // The POST body holds only the entries already in mParameterMap, because this class adds
        // none.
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
        // With no queue the request is dropped and neither callback runs.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
