/*
 * Checks an SMS verification code with the server by posting the phone number and the code, then
 * hands the reply or Volley error to a callback. Both values are fixed at construction in private
 * fields. startSendRequest builds the JSON body from mParameterMap, adds the cookie token to the
 * headers and queues the request on the shared Volley queue. Whether the code was accepted is read
 * from the response by the callback, not here.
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

public class VerifyMessageCodeRequest extends BaseSendRequest {


    public RequestResultCallback mRsulteCallback;
    private String mSmsCode;
    private String mPhone;


    public VerifyMessageCodeRequest(String phone,String smsCode,RequestResultCallback callback) {
        super();
        this.mRsulteCallback = callback;
        mPhone = phone;
        mSmsCode = smsCode;

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_GET_USER_VERIFY_SMS_CODE);
        String  serviceUrl = ub.buildUrl();
        // The phone goes under the same "tel" key that the login request uses, and the code goes
        // under "smsCode".
        mParameterMap.put("tel", mPhone);
        mParameterMap.put("smsCode", mSmsCode);
        JSONObject jsonObj = new JSONObject(mParameterMap);

        CustomJsonObjectRequest verifySMSCodeRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonLogUtils.commonPrintLogDebug("reqlog",response.toString());
                mRsulteCallback.sendRequestResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonLogUtils.commonPrintLogDebug("reqlog",error.toString());
                // The error is logged under "reqlog" first, so failed verifications leave a debug
                // trace even if the callback ignores them.
                mRsulteCallback.sendVolleyError(error);
            }
        });
        //添加cookie
        addCookieToken(verifySMSCodeRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        if (queue!= null) {
            // If there is no queue, the code is never checked and neither callback method runs.
            queue.add(verifySMSCodeRequest);
        }

    }
}
