/*
 * Sends one privacy-setting change, a switch value and a setting type, to the server in a POST
 * JSON body. The reply or Volley error is forwarded to a callback. Both values are plain strings,
 * fixed at construction in private fields. startSendRequest does all the network work: it fills
 * mParameterMap, attaches the cookie token and queues the request on the shared Volley queue.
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

public class SettingPrivateChangeRequest extends BaseSendRequest {


    public RequestResultCallback mRsulteCallback;
    private String mSwitch;
    private String mType;


    public SettingPrivateChangeRequest(RequestResultCallback callback,String isSwitch,String type) {
        super();
        this.mRsulteCallback = callback;
        mSwitch = isSwitch;
        mType = type;

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_SETTING_PRIVATE_SWITCH);
        String serviceUrl = ub.buildUrl();
        // The body carries the keys "switch" and "type". The string values pass through unchanged,
        // so the caller must supply them in the form the server expects.
        mParameterMap.put("switch", mSwitch);
        mParameterMap.put("type", mType);
        JSONObject jsonObj = new JSONObject(mParameterMap);
        CustomJsonObjectRequest privateChangeRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonLogUtils.commonPrintLogDebug("reqlog",response.toString());
                mRsulteCallback.sendRequestResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged under the "reqlog" tag before it is passed on, so it shows
                // in the debug log even if the callback ignores it.
                CommonLogUtils.commonPrintLogDebug("reqlog",error.toString());
                mRsulteCallback.sendVolleyError(error);
            }
        });
        //添加cookie
        addCookieToken(privateChangeRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        // If there is no queue, the request is silently skipped and the callback is never invoked.
        if (queue!= null) {
            queue.add(privateChangeRequest);
        }

    }
}
