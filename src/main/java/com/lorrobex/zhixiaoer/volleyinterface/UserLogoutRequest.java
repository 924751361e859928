/*
 * Logs the user out by posting to the logout endpoint, and passes the reply or Volley error to a
 * callback. The class keeps no field besides the callback. The body therefore holds only what
 * mParameterMap already contains when startSendRequest runs. The cookie token is added to the
 * headers before the request is queued on the shared Volley queue.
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

public class UserLogoutRequest extends BaseSendRequest {

    public RequestResultCallback mRsulteCallback;


    public UserLogoutRequest( RequestResultCallback callback) {
        super();
        this.mRsulteCallback = callback;

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_USER_LOGOUT);

        String serviceUrl = ub.buildUrl();
        // No keys are added here, so an empty map still yields a JSONObject, {}, rather than null.
        JSONObject jsonObj = new JSONObject(mParameterMap);
        CustomJsonObjectRequest logoutRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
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
        addCookieToken(logoutRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        // If there is no queue, the logout request is not sent and the callback is never called.
        if (queue!= null) {
            queue.add(logoutRequest);
        }

    }
}
