/*
 * Volley request for a JSON object reply that also captures the session cookie after login. When
 * mIsLogin is set and the reply carries Set-Cookie, the value is passed to
 * ImportDataPrefs.setUserSession. BaseSendRequest.addCookieToken reads it back through
 * getUserSession to fill the Cookie header of later requests. Each decoded body goes to
 * LoginManager.checkIsNeedLoginResponseCode with mIsCommonProcess before it is parsed, and
 * decoding or JSON failures become ParseError results.
 */
package com.lorrobex.zhixiaoer.volleycustomrequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.manager.LoginManager;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonObjectRequest extends JsonObjectRequest {
	/**
	 * Passed with each decoded response to LoginManager.checkIsNeedLoginResponseCode; it defaults
	 * to true here, while the array request defaults to false.
	 */
	public boolean mIsCommonProcess = true;
	/**
	 * Must be true before the request is sent for its Set-Cookie value to be stored; while it is
	 * false, replies never touch the stored session.
	 */
	public boolean mIsLogin = false;
	public Map<String, String> mHeadMap = new HashMap<String, String>();
    public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
    
    @Override 
	public Map<String, String> getHeaders() throws AuthFailureError { 
		return mHeadMap;
	}
    
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
        	String SESSION_COOKIE = "Set-Cookie";
        	String mCookie = response.headers.get(SESSION_COOKIE);
			if(mIsLogin){
				CommonLogUtils.commonPrintLogDebug("systemnotificationTime", "login get New Session ="+(mCookie != null));
    		}
    		// A reply without Set-Cookie leaves the session stored earlier in place.
    		if(mIsLogin && mCookie!=null){
	            ImportDataPrefs importDataPrefs  = ImportDataPrefs.get(ZhiXiaoErApp.getInstance());
	            importDataPrefs.setUserSession(mCookie);
            }
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            CommonLogUtils.commonPrintLogDebug("CustomJsonObjectRequest", jsonString);
            
            // 检查返回码是否表示登录失效
            LoginManager.getInstance(ZhiXiaoErApp.getInstance()).checkIsNeedLoginResponseCode(jsonString, mIsCommonProcess);
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
            
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
