/*
 * Mutable record for one notification entry, with public fields that callers read and write
 * directly. One constructor copies a server SystemMessage's fields into it, together with an
 * unread status chosen by the caller. The no-argument constructor leaves every field at its
 * default, so a caller can fill the fields one by one.
 */
package com.lorrobex.zhixiaoer.db.dataclass;

import com.lorrobex.zhixiaoer.httpresponse.NotificationInfoResponse;

public class NotificatioinDbItemInfo {

	public int mId;

	public String mNotificationType;
	
	public String mNotificationTitle;
	
	public String mNotificationId;
	
	public String mNotificationTime;
	
	public String mNotificationContent;
	
	public String mNotificationActionUrl;
	
	public String mNotificationIconUrl;
	
	public String mNotificationUnreadStatus;
	
	public String mCommonStr1;
	
	public String mCommonStr2;
	
	public String mCommonStr3;
	
	public int mCommonInt1;
	
	public int mCommonInt2;
	
	public int mCommonInt3;
	
	/**
	 * Copies seven message fields and maps summary onto mNotificationContent. mId and the mCommon
	 * fields keep their defaults (0 or null), so anything that needs them must set them
	 * afterwards.
	 */
	public NotificatioinDbItemInfo(NotificationInfoResponse.SystemMessage infoItem, String unReadStatus) {

		mNotificationId = infoItem.msgId;
		
		mNotificationType = infoItem.type;
		
		mNotificationTime = infoItem.publishTime;
		
		mNotificationTitle = infoItem.msgTitle;
		
		mNotificationContent = infoItem.summary;
		
		mNotificationActionUrl = infoItem.msgUri;
		
		mNotificationIconUrl = infoItem.pictureUrl;

		mNotificationUnreadStatus = unReadStatus;
		
	}
	
	public NotificatioinDbItemInfo() {

	}
}
