/*
 * An event with no fields; receiving an object of this type is the only signal.
 */
package com.lorrobex.zhixiaoer.datadictionary.refreshevent;

/*
首页刷新信息
*/
public class RefreshHomeInfoEvent {

    public RefreshHomeInfoEvent() {

    }
}
