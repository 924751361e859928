/*
 * Fetches a person's detail information, paged, with a GET request whose app version, user id,
 * page and page size are URL parameters. The constructor stores the strings exactly as given.
 * startSendRequest builds the URL, wraps it in a CustomJsonObjectRequest with no body, adds cookie
 * and token headers and queues it. The JSON reply or the VolleyError is logged under "reqlog" and
 * handed to the stored callback.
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
 * 功能描述：获取工作邀请所在的个人信息
 * </pre>
 */
public class GetPersonDetailInfoRequest extends BaseSendRequest {
    //接口返回回调
    public RequestResultCallback mRsulteCallback;

    /**
     * User id, passed to the URL unchecked.
     */
    private String mUid;
    /**
     * Page and size arrive as strings, so unlike the int-based requests, no conversion or default
     * is applied.
     */
    private String mPage;
    private String mNum;

    /**
     * Only stores the arguments; the request is built in startSendRequest.
     */
    public GetPersonDetailInfoRequest(RequestResultCallback callback, String uid, String page, String num){
        this.mRsulteCallback = callback;
        this.mUid = uid;
        this.mPage = page;
        this.mNum = num;
    }

    /**
     * 开始设立网络请求
     */
    @Override
    public void startSendRequest() {
        // The base class step runs before the URL is built.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_PERSON_DETAIL_LOOK);
        builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
        builder.parameter("uid",mUid);
        builder.parameter("page",mPage);
        builder.parameter("num",mNum);
        // For example, uid "7", page "1" and num "20" give ver, uid=7, page=1 and num=20 as query
        // parameters.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // GET with a null body, so only the URL parameters are sent.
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
        // If the queue is null, the request is never sent and no callback is called.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
