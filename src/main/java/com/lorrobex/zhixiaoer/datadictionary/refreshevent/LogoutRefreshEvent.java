/*
 * An event with no fields; only its type carries meaning for a receiver.
 */
package com.lorrobex.zhixiaoer.datadictionary.refreshevent;

public class LogoutRefreshEvent {

    public LogoutRefreshEvent() {

    }

}
