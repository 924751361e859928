/*
 * Holds one EventBus, created when the class loads and returned to every caller.
 */
package com.lorrobex.zhixiaoer.utils;

import cn.salesuite.saf.eventbus.EventBus;

/**
 * 应用唯一的事件总线
 */
public class EventBusManager {

	private static final EventBus sEventBus = new EventBus();

	private EventBusManager() {
	}

	public static EventBus getInstance() {
		return sEventBus;
	}
}
