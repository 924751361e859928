/*
 * A callback told, by a boolean, whether data is ready to show.
 */
package com.lorrobex.zhixiaoer.datadictionary.commoninterface;

public interface DataReadyNotificationShow {
    public void notificationShow(boolean isReadyToShow);
}
