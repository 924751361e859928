/*
 * Handles the in-app "request.service.notification" broadcast, whose "notification_info" extra
 * carries a notification response in JSON. onReceive parses the payload and, only on the success
 * code with non-null data, passes it to saveNotificatioins. That method stores "text" and
 * "webpage" system messages in the notification database and records publish and comment unread
 * flags in AppPrefs. It then raises at most one status-bar tip and asks UnreadRefreshManager to
 * refresh each affected unread badge. NotificationRequestManager in this document sends the
 * broadcast, limited to this package.
 */
package com.lorrobex.zhixiaoer.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.activity.MainActivity;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.db.NotificationDatabaseUtils;
import com.lorrobex.zhixiaoer.db.dataclass.NotificatioinDbItemInfo;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.NotificationInfoResponse;
import com.lorrobex.zhixiaoer.manager.UnreadRefreshManager;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.utils.ToolsCommonUtils;

public class StartRequestServiceNotification extends BroadcastReceiver {

	public StartRequestServiceNotification() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CommonLogUtils.commonPrintLogDebug("StartRequestServiceNotification",
				"start send request notification !----------+" + System.currentTimeMillis());
		String action = intent.getAction();
		// Any other action is ignored.
		if ("request.service.notification".equals(action)) {
			String mNotificationInfo = intent.getStringExtra("notification_info");
			CommonLogUtils.commonPrintLogDebug("zhangyawen",
					"------StartRequestServiceNotification------notificationInfo =" + mNotificationInfo);
			if (mNotificationInfo != null) {

				NotificationInfoResponse mNotification = CommonParserHttpResponse
						.getNotificationListInfo(mNotificationInfo);
				// A response without the success code is not stored; the payload is only logged.
				if (mNotification.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
					if (mNotification.data != null) {
						saveNotificatioins(context, mNotification);
					}
				}
				CommonLogUtils.commonPrintLogDebug("zhangyawen", "Notification LIST =" + mNotificationInfo);
			}
		}

	}

	/**
	 * The tip comes from the last stored system message if there is one. Otherwise it is the
	 * publish tip string, and otherwise the comment tip string. For example, sysMsg types [text,
	 * image, webpage] store items 0 and 2, and item 2 becomes the tip.
	 */
	private void saveNotificatioins(Context ctx, NotificationInfoResponse mNotification) {
		NotificatioinDbItemInfo mNotificatioinDbItemInfo = null;
		boolean isHasNotificatioinService = false;
		boolean isHasNotificationPublish = false;
		boolean isHasNotificationComment = false;
		int mCount = 0;
		// A null or empty list leaves mCount at 0, so the loop is skipped.
		if (mNotification.data.sysMsg != null && mNotification.data.sysMsg.size() > 0) {
			mCount = mNotification.data.sysMsg.size();
		}
		for (int i = 0; i < mCount; i++) {
			NotificatioinDbItemInfo mClassNotificatioinDbItemInfo = new NotificatioinDbItemInfo(
					mNotification.data.sysMsg.get(i), "1");

			// Types other than "text" and "webpage" are dropped. Each match overwrites the tip
			// source, so the last match wins.
			if ("text".equals(mClassNotificatioinDbItemInfo.mNotificationType)
					|| "webpage".equals(mClassNotificatioinDbItemInfo.mNotificationType)) {
				NotificationDatabaseUtils.insert(ZhiXiaoErApp.getInstance(), mClassNotificatioinDbItemInfo);
				mNotificatioinDbItemInfo = mClassNotificatioinDbItemInfo;
				isHasNotificatioinService = true;
			}
		}
		// Only the exact string "1" sets the flag; null or any other value leaves it false.
		if ("1".equals(mNotification.data.publishMsg)) {
			AppPrefs.get(ctx).setHasPublishUnreadTime("1");
			isHasNotificationPublish = true;
		}
		if ("1".equals(mNotification.data.commentMsg)) {
			AppPrefs.get(ctx).setHasCommentUnreadTime("1");
			isHasNotificationComment = true;
		}
		if (mNotificatioinDbItemInfo != null) {
			sendNotificationTip(mNotificatioinDbItemInfo);
		}
		// The main tab is flagged when any of the three kinds of unread content arrived.
		if (isHasNotificatioinService || isHasNotificationPublish || isHasNotificationComment) {
			AppPrefs.get(ctx).setMainTabUnreadStatus(true);
			UnreadRefreshManager.getInstance(ctx).notificationRefreshUnreadMainTab();
		}
		if (isHasNotificatioinService) {
			AppPrefs.get(ctx).setHasSystemUnreadTime("1");
			UnreadRefreshManager.getInstance(ctx).notificationRefreshUnreadMessageService();
		}
		if (isHasNotificationPublish) {
			UnreadRefreshManager.getInstance(ctx).notificationRefreshUnreadPublish();
			// The string tip is posted only when no system message was stored, so a single poll
			// posts at most one tip.
			if (mNotificatioinDbItemInfo == null)
				sendNotificationTip(ctx.getResources().getString(R.string.global_unread_comment_message_tip));
		}
		if (isHasNotificationComment) {
			UnreadRefreshManager.getInstance(ctx).notificationRefreshUnreadComment();
			// The comment tip also yields to the publish tip.
			if (mNotificatioinDbItemInfo == null && isHasNotificationPublish == false)
				sendNotificationTip(ctx.getResources().getString(R.string.global_unread_replay_message_tip));
		}

	}

	/**
	 * The title falls back to the content when the title is null, and an empty result posts
	 * nothing. Text longer than 20 characters is cut, so a 25-character title becomes its first 20
	 * characters plus "...".
	 */
	private void sendNotificationTip(NotificatioinDbItemInfo item) {
		String mNotificationTitle;
		if (item.mNotificationTitle != null) {
			mNotificationTitle = item.mNotificationTitle;
		} else {
			mNotificationTitle = item.mNotificationContent;
		}

		if (StringUtils.isNotEmpty(mNotificationTitle)) {
			if (mNotificationTitle.length() > 20)
				mNotificationTitle = new StringBuilder(mNotificationTitle.substring(0, 20)).append("...").toString();
			ToolsCommonUtils.setNotiTypeNewMessages(ZhiXiaoErApp.getInstance(), R.drawable.ic_launcher, ZhiXiaoErApp
					.getInstance().getResources().getString(R.string.app_name), mNotificationTitle, MainActivity.class);
		}
	}

	/**
	 * String tips are posted as given, without truncation.
	 */
	private void sendNotificationTip(String tip) {
		ToolsCommonUtils.setNotiTypeNewMessages(ZhiXiaoErApp.getInstance(), R.drawable.ic_launcher, ZhiXiaoErApp
				.getInstance().getResources().getString(R.string.app_name), tip, MainActivity.class);
	}

}
