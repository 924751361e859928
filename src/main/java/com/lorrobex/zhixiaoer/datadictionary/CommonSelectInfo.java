/*
 * A generic key and value pair with a flag for whether it is selected.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class CommonSelectInfo {
    public String mSelectKey;
    public String mSelectValue;
    public boolean mIsSelect;
}
