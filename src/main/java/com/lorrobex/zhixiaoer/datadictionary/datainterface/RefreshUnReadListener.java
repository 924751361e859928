/*
 * A callback with four no-argument hooks, each of which asks the implementer to refresh one unread
 * display.
 */
package com.lorrobex.zhixiaoer.datadictionary.datainterface;

/**
 * 刷新未读消息显示的回调
 */
public interface RefreshUnReadListener {
     public void refreshUnreadMessageService();

     public void refreshUnreadComment();

     public void refreshUnreadPublish();

     public void refreshUnreadMainTab();
}
