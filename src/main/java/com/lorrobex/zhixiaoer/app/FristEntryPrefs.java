/*
 * Keeps, in its own preference file named by PREFS_NAME, one int that records whether the app has
 * been opened before. The process name is logged when an instance is created and on each read or
 * write.
 */
package com.lorrobex.zhixiaoer.app;

import android.content.Context;

import cn.salesuite.saf.prefs.BasePrefs;

import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;

/***
 * 类FristEntryPrefs 存储应用是否是第一次打开的首页接口
 */
public class FristEntryPrefs extends BasePrefs {

	private static final String PREFS_NAME = "FristEntry";

	private static final String APP_IS_FRIST_OPEN = "app_is_frist_open";

	protected FristEntryPrefs(Context context) {
		super(context, PREFS_NAME);
	}

	public static FristEntryPrefs get(Context context) {
		String giveAppProcesssName = ToolsCommonUtils.getCurProcessName(context);
		CommonLogUtils.commonPrintLogDebug("AppPrefs", "process Name" + giveAppProcesssName);
		return new FristEntryPrefs(context);
	}

	/**
	 * 保存用户是否第一次打开
	 */
	public void setAppIsFristEntry(int isFrist) {
		String giveAppProcesssName = ToolsCommonUtils.getCurProcessName(ZhiXiaoErApp.getInstance());
		CommonLogUtils.commonPrintLogDebug("AppPrefs", "setAppIsFristEntry  process Name" + giveAppProcesssName);
		putInt(APP_IS_FRIST_OPEN, isFrist);
	}

	/**
	 * 获得用户第一次打开
	 * 
	 * @return
	 */
	public int getAppIsFristEntry() {
		String giveAppProcesssName = ToolsCommonUtils.getCurProcessName(ZhiXiaoErApp.getInstance());
		CommonLogUtils.commonPrintLogDebug("AppPrefs", "getAppIsFristEntry  process Name" + giveAppProcesssName);
		// Returns 0 if no value has ever been stored, that is, before any call to
		// setAppIsFristEntry.
		return getInt(APP_IS_FRIST_OPEN, 0);
	}

}
