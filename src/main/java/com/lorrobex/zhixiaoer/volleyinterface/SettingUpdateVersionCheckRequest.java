/*
 * Asks the server about the app version with a GET whose query string carries the device type and
 * the app's own version. The device type is read from the application singleton once, in the
 * constructor, so later changes to it are not seen by this request. startSendRequest builds the
 * URL, attaches the cookie token and queues the request on the shared Volley queue. The reply or
 * Volley error goes to the callback.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.StringUtils;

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

public class SettingUpdateVersionCheckRequest extends BaseSendRequest {

    public RequestResultCallback mRsulteCallback;
    private String mDeviceType;


    public SettingUpdateVersionCheckRequest(RequestResultCallback callback) {
        super();
        this.mRsulteCallback = callback;

        // If mobileType is null or empty, mDeviceType stays null. startSendRequest then leaves out
        // the deviceType parameter entirely rather than sending an empty value.
        if (StringUtils.isNotEmpty(ZhiXiaoErApp.getInstance().mobileType)){
            mDeviceType = ZhiXiaoErApp.getInstance().mobileType;
        }

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_SETTING_UPDATE_VERSION_CHECK);
        if (StringUtils.isNotEmpty(mDeviceType)) {
            ub.parameter("deviceType",mDeviceType);
        }

        // The version comes from the app_version string resource and is always added, even when
        // deviceType is left out.
        ub.parameter("vr", ZhiXiaoErApp.getInstance().getString(R.string.app_version));

        String serviceUrl = ub.buildUrl();
        JSONObject jsonObj = new JSONObject(mParameterMap);
        // This is a GET with a null body, so everything the client sends is in the URL query and
        // the headers.
        CustomJsonObjectRequest versionCheckRequest = new CustomJsonObjectRequest(Request.Method.GET, serviceUrl, null, new Response.Listener<JSONObject>() {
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
        addCookieToken(versionCheckRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        // If there is no queue, nothing is sent and neither callback method runs.
        if (queue!= null) {
            queue.add(versionCheckRequest);
        }

    }
}
