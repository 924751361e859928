/*
 * One free-time option: its name and whether it is selected.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class FreeTimeItem {
    public String mTimeName;
    public boolean mIsSelect;
}
