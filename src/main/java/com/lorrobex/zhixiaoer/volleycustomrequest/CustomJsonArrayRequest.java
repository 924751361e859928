/*
 * Volley request that expects a JSON array in the reply and sends whatever headers callers put
 * into mHeadMap. The response bytes are decoded with the charset named in the response headers, or
 * Volley's default when none is given. They are then logged and parsed. Decoding or JSON failures
 * become ParseError results, so Volley calls the error listener instead of the success listener.
 */
package com.lorrobex.zhixiaoer.volleycustomrequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomJsonArrayRequest extends JsonArrayRequest {
	/**
	 * getHeaders returns this map as-is, and Volley reads it when it sends the request, so entries
	 * must be added before the request is queued.
	 */
	public Map<String, String> mHeadMap = new HashMap<String, String>();
	public boolean mIsCommonProcess = false;
    public CustomJsonArrayRequest(String url, Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    
    @Override 
	public Map<String, String> getHeaders() throws AuthFailureError { 
		return mHeadMap;
	}
    
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            CommonLogUtils.commonPrintLogDebug("CustomJsonObjectRequest", jsonString);
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
            
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
