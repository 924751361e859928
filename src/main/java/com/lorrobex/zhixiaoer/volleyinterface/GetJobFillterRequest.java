/*
 * Fetches the job filter list with a GET request whose update time and app version are URL
 * parameters. The constructor stores the callback and update time. startSendRequest builds the
 * URL, wraps it in a CustomJsonObjectRequest with no body, adds cookie and token headers and
 * queues it. The JSON reply or the VolleyError is logged under "reqlog" and handed to the stored
 * callback.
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
 * 功能描述：获取所有的职位筛选列表
 * </pre>
 */
public class GetJobFillterRequest extends BaseSendRequest {
    /** 接口返回回调 */
    public RequestResultCallback mRsulteCallback;
    //更新参数
    public String mUpdateTime;
    /**
     * 构造函数
     */
    public GetJobFillterRequest(RequestResultCallback mRsulteCallback, String updateTime) {
        // Only stores values; startSendRequest does the network work.
        this.mRsulteCallback = mRsulteCallback;
        this.mUpdateTime = updateTime;
    }

    /**
     * 开始设立网络请求
     */
    public void startSendRequest() {
        // The base class step runs before this class builds its URL.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_FILTER_JOB);
        // A null update time is sent as "0". Any non-null string, including an empty one, is
        // passed through as given.
        if (mUpdateTime == null){
            builder.parameter("updateTime", "0");
        } else {
            builder.parameter("updateTime", mUpdateTime);
        }
        builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
        // For example, a null update time gives updateTime=0 and ver set to the app version in the
        // query string.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // GET with a null body, so only the URL parameters reach the server.
        CustomJsonObjectRequest jsonObjectRequest = new CustomJsonObjectRequest(Request.Method.GET,requestUrl,null,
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
        // If no queue exists, the request is dropped and no callback fires.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
