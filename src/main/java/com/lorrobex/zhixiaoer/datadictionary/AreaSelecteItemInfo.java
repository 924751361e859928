/*
 * Holds one area choice: an id, a display name and a selected flag.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class AreaSelecteItemInfo {
    public String mAreaId;
    public String mAreaName;
    public boolean mIsSelect;
}
