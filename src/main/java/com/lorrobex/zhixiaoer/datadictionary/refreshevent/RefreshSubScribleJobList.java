/*
 * An event with no fields; its type alone asks for the subscription data to be refreshed.
 */
package com.lorrobex.zhixiaoer.datadictionary.refreshevent;

/**
 * 用于刷新订阅页面的数据
 */
public class RefreshSubScribleJobList {

    public RefreshSubScribleJobList() {

    }
}
