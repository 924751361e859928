/*
 * Fetches one page of the current user's collected jobs with a GET request whose page size, page
 * number and app version are URL parameters. The constructor turns the two ints into strings once.
 * startSendRequest builds the URL, wraps it in a CustomJsonObjectRequest with no body, puts cookie
 * and token headers into that request and queues it. The JSON reply or the VolleyError is logged
 * under "reqlog" and passed to the callback stored at construction, so that callback has to be set
 * before startSendRequest runs.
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
 * 功能描述：获取我收藏的职位
 * </pre>
 */
public class GetCollectionJobRequest extends BaseSendRequest {
    /**
     * Gets the parsed JSON reply on success or the VolleyError on failure; if no request queue
     * exists, neither method is called.
     */
    public RequestResultCallback mRsulteCallback;
    /**
     * Page size as text. For example, num 20 becomes "20" and is sent as the "num" parameter.
     */
    public String mRequestNumber;
    /**
     * Page number as text, sent as "page" without any check, so whether pages start at 0 or 1 is
     * up to the caller.
     */
    public String mCurrPage;

    public GetCollectionJobRequest(RequestResultCallback callback, int num, int page){
        this.mRsulteCallback = callback;

        try {
            mRequestNumber = String.valueOf(num);
        } catch (Exception e) {
            mRequestNumber = String.valueOf(20);
        }

        try {
            mCurrPage = String.valueOf(page);
        } catch (Exception e) {
            mCurrPage = String.valueOf(1);
        }
    }

    /**
     * 开始设立网络请求
     */
    @Override
    public void startSendRequest() {
        // Runs the base class step first, before this request builds its URL and headers.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_MY_COLLECTION_JOB);
        // The version comes from a string resource on each send, so it always matches the
        // installed build.
        builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
        builder.parameter("num", mRequestNumber);
        builder.parameter("page", mCurrPage);
        // With num 20 and page 2, the URL carries ver, num=20 and page=2 as query parameters.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // GET with a null body, so every input has to be in the URL already.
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
        // With no queue the request is dropped quietly and no callback fires, so a caller waiting
        // for a result gets nothing.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
