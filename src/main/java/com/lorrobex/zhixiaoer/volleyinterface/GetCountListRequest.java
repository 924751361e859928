/*
 * Fetches the area list for one city with a GET request that carries the city id, the app version
 * and an update time as URL parameters. The constructor only stores its arguments.
 * startSendRequest builds the URL, wraps it in a CustomJsonObjectRequest with no body, adds cookie
 * and token headers and queues it. The JSON reply or the VolleyError is logged under "reqlog" and
 * then passed to the stored callback.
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
 * 功能描述：获取某一城市下的区域列表
 * </pre>
 */
public class GetCountListRequest extends BaseSendRequest {
    /** 接口返回的回调 */
    public RequestResultCallback mRsulteCallback;

    /**
     * City id, passed to the URL builder without a check.
     */
    public String mCityId;
    /**
     * Update time as text. A null here is sent as "0".
     */
    public String mUpdateTime;

    /**
     * 构造函数
     *
     * @param mRsulteCallback 接口返回后得回调
     */
    public GetCountListRequest(RequestResultCallback mRsulteCallback, String cityId, String updateTime) {
        // Only stores values; nothing goes over the network until startSendRequest is called.
        this.mRsulteCallback = mRsulteCallback;
        this.mCityId = cityId;
        this.mUpdateTime = updateTime;
    }

    /**
     * 开始设立网络请求
     */
    public void startSendRequest() {
        // The base class step runs before the URL is built.
        super.startSendRequest();

        //初始化url
        UrlBuilder builder = new UrlBuilder(APIConstant.API_GET_COUNTY_LIST_INFO);
        builder.parameter("cityId", mCityId);
        builder.parameter("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
        // Only null is replaced by "0". Any other string, even an empty one, is sent unchanged.
        if (mUpdateTime == null){
            builder.parameter("updateTime", "0");
        } else {
            builder.parameter("updateTime", mUpdateTime);
        }
        // For example, cityId "12" with a null update time gives cityId=12, ver set to the app
        // version, and updateTime=0.
        String requestUrl = builder.buildUrl();

        //构建requestBody
        JSONObject params = new JSONObject(mParameterMap);
        // No body is sent, so mParameterMap has no effect on this GET.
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
        // A null queue drops the request, and neither onResponse nor onErrorResponse is ever
        // called.
        if (requestQueue != null){
            requestQueue.add(jsonObjectRequest);
        }
    }
}
