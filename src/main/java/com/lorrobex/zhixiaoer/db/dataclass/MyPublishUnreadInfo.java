/*
 * Plain holder for the latest unread message's sender head URL and alias, plus an unread count
 * kept as a string.
 */
package com.lorrobex.zhixiaoer.db.dataclass;

public class MyPublishUnreadInfo {

	public String mLatestUnreadMsgUserHeadUrl;

	public String mLatestUnreadMsgUserAlias;

	public String mUnreadMsgNum;

}
