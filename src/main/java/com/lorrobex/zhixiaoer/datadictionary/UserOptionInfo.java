/*
 * Pairs an int option key with a string value.
 */
package com.lorrobex.zhixiaoer.datadictionary;

public class UserOptionInfo {
    public int mOptionKey;
    public String mOptionValue;
}
