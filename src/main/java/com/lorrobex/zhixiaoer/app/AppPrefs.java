/*
 * Keeps app-wide settings in the preference store that BasePrefs opens under PREFS_NAME, with one
 * key constant per setting and a getter and setter wrapped around each key. Notification switches
 * are stored as ints that read back as 1 when never written. City, location, JSON list, user
 * cache, version and timestamp values are strings that read back as null when absent, and the tab
 * unread flag is a boolean that defaults to false. Callers get an instance through get(), which
 * builds a new object on every call and caches nothing in fields, so every read goes to the store.
 */
package com.lorrobex.zhixiaoer.app;

import android.content.Context;

import cn.salesuite.saf.prefs.BasePrefs;

import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;

/**
 * 类AppPrefs应用偏好设置相关操作
 */
public class AppPrefs extends BasePrefs {
	
	/**
	 * Name of the preference file handed to BasePrefs, and also the log tag in get(). Changing it
	 * points every accessor at a different, empty file.
	 */
	private static final String PREFS_NAME = "AppPrefs";
	
	/**
	 * These strings are the keys actually written to storage, spellings included. Changing one
	 * leaves any value already saved under the old key unreachable.
	 */
	private static final String FRIST_PAGE_SELECT_CITY_NAME = "frist_page_select_city_name";
	private static final String FRIST_PAGE_SELECT_CITY_ID = "frist_page_select_city_id";
	private static final String LOCATION_INFO_SAVE = "location_info_save";
	private static final String USER_INFO_CACHE = "user_info_cache";
	private static final String APP_VERSION_UPDATE = "app_version_update";
	private static final String SHOW_APP_UPDATE_DIALOG_TIME = "show_app_update_dialog_time";
	private static final String MAIN_TAB_MESSAGBE_UNREAD_FLAG = "main_tab_msg_unread";
	private static final String APP_IS_FRIST_OPEN = "app_is_frist_open";
	private static final String HAS_PUBLISH_UNREAD_FLAG = "has_publish_unread_flag";
	private static final String HAS_COMMENT_UNREAD_FLAG="has_comment_unread_flag";
	private static final String HAS_SYSTEM_UNREAD_FLAG="has_system_unread_flag";
	
	//发布类型信息存储
	private static final String PULISH_BOOK_TYPE="publish_book_type";
		//声音提醒。
	private static final String MESSAGE_VOICE_TIP_SWITCH="message_voice_tip_switch";
		//振动提醒
	private static final String MESSAGE_VIBRATION_TIP_SWITCH="message_vibration_tip_switch";
		//推送信息提醒
	private static final String SETTING_PRIVATE_PUSH_MESSAGE_SWITCH="setting_private_push_message_switch";
		//动态提醒
	private static final String SETTING_PRIVFATE_DYNAMIC_SWITCH="setting_privfate_dynamic_switch";
		//职位筛选信息存储
	private static final String CURRENT_JOB_FILLTER_LIST="current_job_fillter_list";
		//国家和城市信息存储
	private static final String CURRENT_CITY_COUNTRY_JSON_LIST="current_city_country_json_list";
		//分类数据存储
	private static final String CURRENT_JOB_TYPE_JSON_LIST="current_job_type_json_list";
	/**
	 * Constructor that is used to create an instance of this class
	 * 
	 * @param context
	 */
	private AppPrefs(Context context) {
		super(context, PREFS_NAME);

	}

	/**
	 * Returns a new instance of this class for use
	 * @param context 转入应用上下文
	 * @return instance of AppPrefs
	 */
	public static AppPrefs get(Context context) { 
		// The process name is only logged here; the instance returned does not depend on it.
		String giveAppProcesssName=ToolsCommonUtils.getCurProcessName(context);
		CommonLogUtils.commonPrintLogDebug(PREFS_NAME, "process Name"+giveAppProcesssName);
		// The private constructor makes this factory the only way to build an instance, and it
		// returns a new object on each call.
		return new AppPrefs(context);
	}
	
	/**
	 * 声音提醒
	 * @return
	 */
	public int getMessageVoidTipSwitch(){
		// The default of 1 means a switch that was never set reads as on. Per the setter's
		// comment, 0 is off and 1 is on, and the same convention applies to the other three
		// switches.
		return getInt(MESSAGE_VOICE_TIP_SWITCH, 1);
	}
	
	/**
	 * 
	 * @param swtich 0-表示false ，1 表示打开了
	 */
	public void setMessageVoidTipSwtich(int swtich){
		putInt(MESSAGE_VOICE_TIP_SWITCH, swtich);
	}
	
	/**
	 * 振动提醒
	 * @return 
	 */
	public int getMessageVibritionSwitch(){
		return getInt(MESSAGE_VIBRATION_TIP_SWITCH, 1);
	}
	
	public void setMessageVibritionSwitch(int swtich){
		putInt(MESSAGE_VIBRATION_TIP_SWITCH, swtich);
	}
	
	/**
	 * 推送消息提醒
	 * @return
	 */
	public int getPrivatePushMessageSwitch(){
		return getInt(SETTING_PRIVATE_PUSH_MESSAGE_SWITCH, 1);
	}
	
	public void setPrivatePushMessageSwitch(int swtich){
		putInt(SETTING_PRIVATE_PUSH_MESSAGE_SWITCH, swtich);
	}
	
	/**
	 * 动态信息提醒
	 * @return
	 */
	public int getPrivateDynamicSwitch(){
		return getInt(SETTING_PRIVFATE_DYNAMIC_SWITCH, 1);
	}
	
	public void setPrivateDynamicSwitch(int swtich){
		putInt(SETTING_PRIVFATE_DYNAMIC_SWITCH, swtich);
	}
	
	/**
	 * 获得首页的已经选中的城市名称
	 * @return
	 */
	public String getSelectCityName(){
		// null means no city has been saved yet, so callers must check before using the value.
		return getString(FRIST_PAGE_SELECT_CITY_NAME, null);
	}
	
	/**
	 * 保存首页选中的城市名称
	 * @param cityName
	 */
	public void setSelectCityName(String cityName){
		putString(FRIST_PAGE_SELECT_CITY_NAME, cityName);
	}
	
	/**
	 * 获得首页的已经选中的城市ID
	 * @return
	 */
	
	public String getSelectCityId(){
		return getString(FRIST_PAGE_SELECT_CITY_ID, null);
	}
	
	/**
	 * 保存首页选中的定位的城市的ID信息
	 * @param cityId
	 */
	public void setSelectCityId(String cityId){
		putString(FRIST_PAGE_SELECT_CITY_ID, cityId);
	}
	
	public String  getLocationInfo(){
		return getString(LOCATION_INFO_SAVE, null);
	}
	
	/**
	 * 将定位信息的保留下来，后续功能使用
	 * @param locationInfo
	 */
	public void setLocaitonInfo(String locationInfo){
		// Stored as an opaque string and returned unchanged by getLocationInfo; this class does no
		// parsing.
		putString(LOCATION_INFO_SAVE, locationInfo);
	}
	
	/**
	 * 获取当前保存的国家本地信息的JSON
	 * @return
	 */
	public String getCountryJsonString(){
		// The JSON is stored verbatim, so parsing and validation fall to the caller. A null result
		// means nothing has been saved.
		return getString(CURRENT_CITY_COUNTRY_JSON_LIST, null);
	}
	
	public void setCountryJsonString(String jsonString){
		putString(CURRENT_CITY_COUNTRY_JSON_LIST, jsonString);
	}
	
	/**
	 * 工作分类信息存储
	 * @return
	 */
	public String getJobTypeJsonString(){
		return getString(CURRENT_JOB_TYPE_JSON_LIST, null);
	}
	
	
	public void setJobTypeJsonString(String jsonString){
		putString(CURRENT_JOB_TYPE_JSON_LIST, jsonString);
	}
	
	
	/**
	 * 获取当前保存的职位筛选信息
	 * @return
	 */
	public String getJobFillterJsonString(){
		return getString(CURRENT_JOB_FILLTER_LIST, null);
	}
	
	/**
	 * 设置当前保存的 职位的选择信息
	 * @param fillterJsonString
	 */
	public void setJobFillterJsonString(String fillterJsonString){
		putString(CURRENT_JOB_FILLTER_LIST, fillterJsonString);
	}
	
	/**
	 * 保存过的发布类型的信息
	 * @return
	 */
	public String getPublishBookJsonString(){
		// Returns exactly the string last passed to setPublishBookString, or null if none was
		// saved.
		return getString(PULISH_BOOK_TYPE, null);
	}
	
	/**
	 * 保存选中的发布信息类型
	 * @param arrayString
	 */
	public void setPublishBookString(String arrayString){
		putString(PULISH_BOOK_TYPE, arrayString);
	}
	
	public String getUserInfoCache(){
		return getString(USER_INFO_CACHE, null);
	}
	
	public void setUserInfoCache(String userinfo){
		  putString(USER_INFO_CACHE,userinfo);
	}
	
	public String getAppVersionInfo(){
		return getString(APP_VERSION_UPDATE, null);
	}
	
	
	public void setAppVersionInfo(String updateInfoJson){
		putString(APP_VERSION_UPDATE, updateInfoJson);
	}
	
	/**
	 * 获取到底部tab bar 的红点显示状态
	 * @return
	 */
	public boolean getMainTabUnreadStatus(){
		// Reads false when never set, so the red dot stays hidden until
		// setMainTabUnreadStatus(true) runs.
		return getBoolean(MAIN_TAB_MESSAGBE_UNREAD_FLAG, false);
	}
	
	/**
	 * 设置底部tab bar 上面的红点显示状态
	 * @param status
	 */
	public void setMainTabUnreadStatus(boolean status){
		putBoolean(MAIN_TAB_MESSAGBE_UNREAD_FLAG, status);
	}
	
	//设置更新的列表时间。
	public void setHasPublishUnreadTime(String timeFlag){
		// The time string is stored as given; this method checks no format, and the matching
		// getter returns null until it is called.
		putString(HAS_PUBLISH_UNREAD_FLAG, timeFlag);
	}
	
	public String getHasPublishUnreadTime(){
		return getString(HAS_PUBLISH_UNREAD_FLAG, null);
	}
	
	public void setHasCommentUnreadTime(String commentTime){
		putString(HAS_COMMENT_UNREAD_FLAG, commentTime);
	}
	
	public String getHasCommentUnreadTime(){
		return getString(HAS_COMMENT_UNREAD_FLAG, null);
	}
	
	
	public void setHasSystemUnreadTime(String systemNotifyTime){
		putString(HAS_SYSTEM_UNREAD_FLAG, systemNotifyTime);
	}
	
	public String getHasSystemUnreadTime(){
		return getString(HAS_SYSTEM_UNREAD_FLAG, null);
	}
	
	/**
	 * 获取显示的更新的时间。
	 * @return
	 */
	public String getShowUpdateDialogTime(){
		// null means no dialog time has been recorded yet.
		return getString(SHOW_APP_UPDATE_DIALOG_TIME, null);
	}
	
	/**
	 * 设置显示更新的 dialog
	 * @param showUpdateTime 时间
	 */
	public void setShowUpdateDialogTime(String showUpdateTime){
		putString(SHOW_APP_UPDATE_DIALOG_TIME, showUpdateTime);
		// This is the only setter in the class that calls save() after its put; the others stop
		// after the put call.
		save();
	}
	
}
