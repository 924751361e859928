/*
 * An event value holding two money amounts as strings, the checking amount and the total, both set
 * in the constructor.
 */
package com.lorrobex.zhixiaoer.datadictionary.refreshevent;

public class GetCacheRefreshEvent {
    public String mCheckingMoney;
    public String mTotalMoney;

    public GetCacheRefreshEvent(String _mCheckingMoney, String _mTotalMoney) {
        this.mCheckingMoney = _mCheckingMoney;
        this.mTotalMoney = _mTotalMoney;
    }
}
