/*
 * Holds the session id, the logout flag, the system-notification fetch time and the last location
 * success time, in a preference file separate from AppPrefs. The session setter mirrors the value
 * into the application's mCookieSession field and writes only when the value differs from that
 * field, so the in-memory copy and the store change together. All reads default to null except the
 * logout flag, which defaults to true.
 */
package com.lorrobex.zhixiaoer.app;

import android.content.Context;

import cn.salesuite.saf.prefs.BasePrefs;

import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;

/**
 * 类ImportDataPrefs 应用中比较重要的数据信息，存储用户的SessionId
 */
public class ImportDataPrefs extends BasePrefs {

	private static final String PREFS_NAME = "ImportDataPrefs";

	/**
	 * 用户的session 信息
	 */
	private static final String USER_SESSIOIN = "usersession";

	/**
	 * Read with a default of true in getUserIsLogOut, so when nothing is stored the user counts as
	 * logged out.
	 */
	private static final String USER_IS_lOGOUT_FLAG = "logoutflag"; // 默认用户退出登录了。

	private static final String GET_SYSTEM_NOTIFICATION_DATA_TIME = "getsysdatatime";

	private static final String LOCATION_SUCCESS_TIME = "location_success_time";

	protected ImportDataPrefs(Context context) {
		super(context, PREFS_NAME);
	}

	public static ImportDataPrefs get(Context context) {
		String giveAppProcesssName = ToolsCommonUtils.getCurProcessName(context);
		CommonLogUtils.commonPrintLogDebug("AppPrefs", "process Name" + giveAppProcesssName);
		return new ImportDataPrefs(context);
	}

	public String getUserSession() {
		String session = getString(USER_SESSIOIN, null);
		CommonLogUtils.commonPrintLogDebug("systemnotificationTime", "getUserSession");
		return session;
	}

	/**
	 * 当ZhiXiaoErApp的mCookieSession session不存在或者不等于当前的传进来的Id才存进去。
	 * 
	 * @param userSession
	 */
	public void setUserSession(String userSession) {
		String orginsession = ZhiXiaoErApp.getInstance().mCookieSession;
		CommonLogUtils.commonPrintLogDebug("systemnotificationTime", "setUserSession");
		// The comparison is against the app field, not the store. Example: if mCookieSession is
		// "abc", passing "abc" does nothing, while "xyz" updates both the field and the store.
		// Passing null while the field holds a value also writes, because equals(null) is false.
		if (null == orginsession || !orginsession.equals(userSession)) {
			ZhiXiaoErApp.getInstance().mCookieSession = userSession;
			putString(USER_SESSIOIN, userSession);
		}
	}

	/**
	 * 设置获得系统消息的指定时间
	 * 
	 * @param timeString
	 */
	public void setGetSystemNotificationTime(String timeString) {
		CommonLogUtils.commonPrintLogDebug("systemnotificationTime", "setGetSystemNotificationTime  =" + timeString);
		putString(GET_SYSTEM_NOTIFICATION_DATA_TIME, timeString);
	}

	/**
	 * 获得系统消息的时间。
	 * 
	 * @return
	 */
	public String getGetSystemNotificationTime() {
		String time = getString(GET_SYSTEM_NOTIFICATION_DATA_TIME, null);
		CommonLogUtils.commonPrintLogDebug("systemnotificationTime", "getGetSystemNotificationTime  =" + time);
		return time;
	}

	/**
	 * 设置是否退出登录了。
	 * 
	 * @param out
	 */
	public void setUserIsLogOut(boolean out) {
		putBoolean(USER_IS_lOGOUT_FLAG, out);
	}

	/**
	 * 获取用户是否退出
	 * 
	 * @return
	 */
	public boolean getUserIsLogOut() {
		return getBoolean(USER_IS_lOGOUT_FLAG, true);
	}

	public void setLocationSuccessTime(String time) {
		putString(LOCATION_SUCCESS_TIME, time);
	}

	public String getLocationSuccessTime() {
		return getString(LOCATION_SUCCESS_TIME, null);
	}

}
