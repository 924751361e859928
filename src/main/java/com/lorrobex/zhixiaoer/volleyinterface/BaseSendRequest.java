/*
 * Base for the request classes. Subclasses first call startSendRequest here so the shared
 * parameter map holds the app version, then build their own Volley request and pass its header map
 * to addCookieToken.
 */
package com.lorrobex.zhixiaoer.volleyinterface;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseSendRequest {
	
	/**
	 * 网络请求结果回调
	 */
	public static interface RequestResultCallback{
		public void sendVolleyError(VolleyError error);
		public void sendRequestResult(JSONObject jsonObject);
	}
	
	/**
	 * Each request object has one map that is reused across calls, so repeated sends overwrite
	 * keys instead of duplicating them.
	 */
	protected Map<String, Object> mParameterMap = new HashMap<String, Object>();
	
	public void startSendRequest(){
		mParameterMap.put("ver", ZhiXiaoErApp.getInstance().getString(R.string.app_version));
	}
	
	/**
	 * Puts the session from ImportDataPrefs.getUserSession into the Cookie header; a null map or a
	 * null session leaves the headers unchanged.
	 */
	public void addCookieToken(Map<String, String> headMap){
		if(headMap != null){
			String cookieToken = ZhiXiaoErApp.getInstance().mCookieSession; 
			String cookieTokenapp = ImportDataPrefs.get(ZhiXiaoErApp.getInstance()).getUserSession();
			CommonLogUtils.commonPrintLogDebug("systemnotificationTime", "cookieToken  ="+(cookieToken != null)+" cookieTokenapp ="+(cookieTokenapp != null));
			
			if(cookieTokenapp!=null){
				headMap.put("Cookie", cookieTokenapp);
    		}
			
		}
	}
	
}
