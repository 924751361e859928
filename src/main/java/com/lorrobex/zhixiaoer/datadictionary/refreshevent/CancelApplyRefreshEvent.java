/*
 * An event value carrying a job id and a city id, both set once in the constructor.
 */
package com.lorrobex.zhixiaoer.datadictionary.refreshevent;

public class CancelApplyRefreshEvent {
    public String mJobId;
    public String mCityId;

    public CancelApplyRefreshEvent(String _jobId, String _cityId) {
        this.mJobId = _jobId;
        this.mCityId = _cityId;
    }
}
