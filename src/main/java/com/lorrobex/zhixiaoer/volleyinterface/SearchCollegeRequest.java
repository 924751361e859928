/*
 * Sends a college-name search to the server as a POST with a JSON body, and hands the outcome to a
 * callback the caller supplies. The constructor only stores the callback and the keyword. Nothing
 * goes over the network until startSendRequest runs. That method builds the body from
 * mParameterMap, attaches the cookie token to the headers and queues the request on the shared
 * Volley queue. Success and failure reach the same callback object, through sendRequestResult and
 * sendVolleyError.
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

public class SearchCollegeRequest extends BaseSendRequest {

    public RequestResultCallback mRsulteCallback;
    public String mKeyWord;


    public SearchCollegeRequest(RequestResultCallback callback,String keyWork) {
        super();
        this.mRsulteCallback = callback;
        this.mKeyWord = keyWork;
    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_SEARCH_COLLEGE_LIST_INFO);
        String serviceUrl = ub.buildUrl();
        // The keyword is sent under "collegeName". A second call to startSendRequest overwrites
        // this entry rather than adding another.
        mParameterMap.put("collegeName",mKeyWord);
        JSONObject jsonObj = new JSONObject(mParameterMap);
        CustomJsonObjectRequest searchCollegeRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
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
        addCookieToken(searchCollegeRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        // Without a queue the request is dropped, and neither callback method is ever called.
        if (queue!= null) {
            queue.add(searchCollegeRequest);
        }

    }
}
