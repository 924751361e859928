/*
 * A singleton that asks the server for system notifications, sending the pull time saved after the
 * previous successful fetch. On a successful response with data, it rebroadcasts the raw JSON as
 * "request.service.notification" to this package, where StartRequestServiceNotification stores it.
 * It then saves the response's pullTime in ImportDataPrefs for the next call. Calls to
 * startGetSystemNotification come from the polling thread of ZhiXiaoErNotificationService.
 */
package com.lorrobex.zhixiaoer.server;

import android.content.Context;
import android.content.Intent;

import cn.salesuite.saf.utils.StringUtils;

import com.android.volley.VolleyError;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.CommonParserHttpResponse;
import com.lorrobex.zhixiaoer.httpresponse.NotificationInfoResponse;
import com.lorrobex.zhixiaoer.utils.CommonLogUtils;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;
import com.lorrobex.zhixiaoer.volleyinterface.message.GetNotificationRequest;

import org.json.JSONObject;

public class NotificationRequestManager {

	private static NotificationRequestManager sNotificationRequestManager = null;

	private NotificationRequestListener mNotificationRequestListener;
	private Context mContext;
	private AppPrefs mAppPrefs;

	private GetNotificationRequest mGetNotificationRequest;
	private NotificationInfoResponse mNotificationResponse;

	public static interface NotificationRequestListener {
		/**
		 * notification status update ok
		 */
		void requestNotificationSuccess();

		/**
		 * some error message occured
		 */
		void requestNotificationError();

	}

	public void registRequestNotificationListener(NotificationRequestListener listener) {
		this.mNotificationRequestListener = listener;
	}

	public void unregistRequestNotificationListener() {
		this.mNotificationRequestListener = null;
	}

	/**
	 * Created lazily on the first call; the context passed on later calls is ignored.
	 */
	public static NotificationRequestManager getInstance(Context ctx) {
		if (sNotificationRequestManager == null) {
			sNotificationRequestManager = new NotificationRequestManager(ctx);
		}
		return sNotificationRequestManager;
	}

	private NotificationRequestManager(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Parses the JSON reply and forwards it only when the code and data checks pass.
	 */
	private BaseSendRequest.RequestResultCallback mGetNotificationCallback = new BaseSendRequest.RequestResultCallback() {

		@Override
		public void sendRequestResult(JSONObject result) {
			mNotificationResponse = CommonParserHttpResponse.getNotificationListInfo(result.toString());
			if (mNotificationResponse != null && mNotificationResponse.code == Constant.HTTP_RESPONSE_SUCCESS_CODE) {
				if (mNotificationResponse != null && mNotificationResponse.data != null) {

					// The raw JSON string is sent rather than the parsed object, so the receiver
					// parses it again.
					sendNotificationInfo(result.toString());
					// An empty pullTime keeps the previously saved time.
					if (StringUtils.isNotEmpty(mNotificationResponse.data.pullTime)) {
						ImportDataPrefs.get(mContext).setGetSystemNotificationTime(mNotificationResponse.data.pullTime);
					}

				}
			}

		}

		// Errors are only logged; the next poll simply sends a new request.
		@Override
		public void sendVolleyError(VolleyError error) {
			CommonLogUtils.commonPrintLogDebug("zhangyw", error.toString());
		}
	};

	public void startGetSystemNotification() {
		// The time saved by the last successful response is sent with the request.
		String lastGetNoticeTime = ImportDataPrefs.get(mContext).getGetSystemNotificationTime();
		mGetNotificationRequest = new GetNotificationRequest(mGetNotificationCallback, lastGetNoticeTime);
		mGetNotificationRequest.startSendRequest();
	}

	private void sendNotificationInfo(String notification) {
		Intent mIntent = new Intent("request.service.notification");
		// setPackage limits delivery to this app's own receivers.
		mIntent.setPackage(mContext.getPackageName());
		mIntent.putExtra("notification_info", notification);
		mContext.sendBroadcast(mIntent);
	}

}
