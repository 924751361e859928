/*
 * Asks the server to send an SMS check code with a POST request whose JSON body holds the phone
 * number and a business-type flag. Unlike the other requests, the constructor takes the callback
 * last. startSendRequest puts both values into the inherited mParameterMap, builds the body, adds
 * cookie and token headers and queues the request. The JSON reply or the VolleyError is logged
 * under "reqlog" and passed to the callback.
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
 * 功能描述：获取手机验证码的请求
 * </pre>
 */
public class GetPhoneCheckCodeRequest extends BaseSendRequest {
    /**
     * Gets the parsed reply or the VolleyError; neither arrives if no queue is available.
     */
    public RequestResultCallback mRsulteCallback;
    //电话号码
    public String mPhoneNumber;
    //短信的业务类型
    public String mFlag;

    /**
     * 构造函数
     *
     * @param mRsulteCallback 接口返回后得回调
     */
    public GetPhoneCheckCodeRequest(String phoneNumber, String flag, RequestResultCallback mRsulteCallback) {
        // The arguments are stored unchecked; a null phone number or flag is kept as null.
        this.mPhoneNumber = phoneNumber;
        this.mFlag = flag;
        this.mRsulteCallback = mRsulteCallback;
    }

    /**
     * 开始设立网络请求
     */
    @Override
    public void startSendRequest() {
        // The base class step runs before the phone and flag are added to mParameterMap.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_SMS_CHECK_CODE);
        //初始化参数
        mParameterMap.put("tel", mPhoneNumber);
        // These puts must come before the JSONObject below is built, or the body would lack "tel"
        // and "flag".
        mParameterMap.put("flag", mFlag);
        JSONObject params = new JSONObject(mParameterMap);
        // The URL is the bare endpoint, and all inputs travel in the body.
        String requestUrl = builder.buildUrl();

        //构建request对象
        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, requestUrl, params,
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

        //添加头信息
        addCookieToken(jsonObjectRequest.mHeadMap);

        //发送请求
        RequestQueue requestQueue = VolleyRequestManager.getRequestQueue();
        // A null queue drops the request, and the caller never hears back.
        if (requestQueue != null) {
            requestQueue.add(jsonObjectRequest);
        }
    }
}
