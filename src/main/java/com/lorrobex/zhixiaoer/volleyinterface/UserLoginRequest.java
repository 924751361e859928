/*
 * Logs a user in by posting a phone number and password as a JSON body, and forwards the server
 * reply or Volley error to a callback. Among the requests in this package shown here, only this
 * one sets mIsLogin on the request object before queueing it. As with the others, the cookie token
 * is added to the headers and the request goes on the shared Volley queue.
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

public class UserLoginRequest extends BaseSendRequest {

    public RequestResultCallback mRsulteCallback;
    public String mPhoneNumber;
    public String mSecrectNumber;



    public UserLoginRequest(String phoneNumber,String secrectNumber,RequestResultCallback callback) {
        super();
        this.mPhoneNumber = phoneNumber;
        this.mSecrectNumber = secrectNumber;
        this.mRsulteCallback = callback;

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_USER_LOGIN);

        // The phone number goes under "tel" and the password under "password". Both are sent
        // exactly as given, with no trimming or checks here.
        mParameterMap.put("tel", mPhoneNumber);
        mParameterMap.put("password", mSecrectNumber);
        JSONObject jsonObj = new JSONObject(mParameterMap);

        String serviceUrl = ub.buildUrl();
        CustomJsonObjectRequest loginRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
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

        //添加cookie
        addCookieToken(loginRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        // The flag must be set before the add below, because once queued the request may be
        // processed on a worker thread at any moment.
        loginRequest.mIsLogin = true;
        // If there is no queue, the login is never sent and the callback receives nothing.
        if (queue!= null) {
            queue.add(loginRequest);
        }

    }
}
