/*
 * One quick entry: a label, a job type string and an int drawable id.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class FastEntryInfo {
    public String mItemName;
    public String mJobType;
    public int mDrawbleId;
}
