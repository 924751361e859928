/*
 * Keeps a list of screens that show unread counts and calls one of four refresh methods on every
 * one of them when asked. Registering and removing are synchronized. Each notification loops over
 * a copy, so a listener may unregister itself during its callback.
 */
package com.lorrobex.zhixiaoer.manager;

import android.content.Context;

import com.lorrobex.zhixiaoer.datadictionary.datainterface.RefreshUnReadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类UnreadRefreshManager管理未读消息显示的刷新回调，通知所有注册的界面刷新。
 */
public class UnreadRefreshManager {

	private static UnreadRefreshManager sInstance;

	private final List<RefreshUnReadListener> mListeners = new ArrayList<RefreshUnReadListener>();

	private UnreadRefreshManager() {
	}

	public static synchronized UnreadRefreshManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UnreadRefreshManager();
		}
		return sInstance;
	}

	public synchronized void registUnreadRefreshListener(RefreshUnReadListener listener) {
		// A null listener, or one already in the list, is ignored, so registering twice still
		// gives one callback per notification.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void UnregistUnreadRefreshListener(RefreshUnReadListener listener) {
		mListeners.remove(listener);
	}

	private synchronized List<RefreshUnReadListener> getListeners() {
		// The copy is taken under the lock, and the callbacks then run outside it.
		return new ArrayList<RefreshUnReadListener>(mListeners);
	}

	public void notificationRefreshUnreadMainTab() {
		for (RefreshUnReadListener listener : getListeners()) {
			listener.refreshUnreadMainTab();
		}
	}

	public void notificationRefreshUnreadMessageService() {
		for (RefreshUnReadListener listener : getListeners()) {
			listener.refreshUnreadMessageService();
		}
	}

	public void notificationRefreshUnreadPublish() {
		for (RefreshUnReadListener listener : getListeners()) {
			listener.refreshUnreadPublish();
		}
	}

	public void notificationRefreshUnreadComment() {
		for (RefreshUnReadListener listener : getListeners()) {
			listener.refreshUnreadComment();
		}
	}
}
