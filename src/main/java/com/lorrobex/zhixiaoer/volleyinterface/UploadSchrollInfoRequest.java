/*
 * Posts a student's profile details as a JSON body and passes the server reply or Volley error to
 * a callback. The details are sex, alias, school, academy and entry year. All five are plain
 * strings, stored by the constructor in public fields and read only when startSendRequest runs.
 * That method fills mParameterMap, attaches the cookie token to the headers and queues the request
 * on the shared Volley queue.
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

public class UploadSchrollInfoRequest extends BaseSendRequest {


    public RequestResultCallback mRsulteCallback;
    public String mSex;
    public String mAlias;
    public String mSchoolId;
    public String mAcademyId;
    public String mEntryYear;


    /**
     * The five String parameters share one type. Passing them in the wrong order still compiles,
     * and the values are then sent under the wrong keys.
     */
    public UploadSchrollInfoRequest(String sex,String alias,String schoolId,String academyId,String entryYear,RequestResultCallback callback) {
        super();
        this.mSex = sex;
        this.mAlias = alias;
        this.mSchoolId = schoolId;
        this.mAcademyId = academyId;
        this.mEntryYear = entryYear;
        this.mRsulteCallback = callback;

    }

    @Override
    public void startSendRequest() {
        super.startSendRequest();

        UrlBuilder ub = new UrlBuilder(APIConstant.API_UPLOAD_SCHROLL_INFO);

        mParameterMap.put("sex", mSex);
        mParameterMap.put("alias", mAlias);
        // The school id is sent under "collegeId" and the academy id under "schoolId"; the
        // server reads them by these keys.
        mParameterMap.put("collegeId", mSchoolId);
        mParameterMap.put("schoolId", mAcademyId);
        mParameterMap.put("entryYear", mEntryYear);
        // The body is built after every put above, so it contains all five keys. Running
        // startSendRequest again overwrites these entries instead of duplicating them.
        JSONObject jsonObj = new JSONObject(mParameterMap);

        String  serviceUrl = ub.buildUrl();

        CustomJsonObjectRequest uploadInfoRequest = new CustomJsonObjectRequest(Request.Method.POST, serviceUrl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonLogUtils.commonPrintLogDebug("reqlog", response.toString());
                mRsulteCallback.sendRequestResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged before it is handed on, so it appears under "reqlog"
                // whatever the callback does with it.
                CommonLogUtils.commonPrintLogDebug("reqlog", error.toString());
                mRsulteCallback.sendVolleyError(error);
            }
        });
        //添加cookie
        addCookieToken(uploadInfoRequest.mHeadMap);
        RequestQueue queue = VolleyRequestManager.getRequestQueue();
        if (queue!= null) {
            // If there is no queue, the upload is skipped and the callback is never called.
            queue.add(uploadInfoRequest);
        }

    }
}
