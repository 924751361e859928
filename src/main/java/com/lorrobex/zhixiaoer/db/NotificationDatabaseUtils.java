package com.lorrobex.zhixiaoer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrobex.zhixiaoer.db.DatabaseSQLManager.NotificationRecord;
import com.lorrobex.zhixiaoer.db.DatabaseSQLManager.NotificationRecord.Column;
import com.lorrobex.zhixiaoer.db.dataclass.NotificatioinDbItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知记录的数据库操作
 */
public class NotificationDatabaseUtils {

	private static final String DATABASE_NAME = "zhixiaoer.db";

	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper sHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(NotificationRecord.getCreateSQL());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(NotificationRecord.getDropSQL());
			onCreate(db);
		}
	}

	private static synchronized SQLiteDatabase getDatabase(Context context) {
		if (sHelper == null) {
			sHelper = new DatabaseHelper(context.getApplicationContext());
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * 插入一条通知记录
	 * 
	 * @return 新记录的行id，失败时为-1
	 */
	public static long insert(Context context, NotificatioinDbItemInfo item) {
		ContentValues values = new ContentValues();
		values.put(Column.NOTIFICATION_ID.name, item.mNotificationId);
		values.put(Column.NOTIFICATION_TYPE.name, item.mNotificationType);
		values.put(Column.NOTIFICATION_TIME.name, item.mNotificationTime);
		values.put(Column.NOTIFICATION_TITLE.name, item.mNotificationTitle);
		values.put(Column.NOTIFICATION_CONTENT.name, item.mNotificationContent);
		values.put(Column.NOTIFICATION_ACTION_URL.name, item.mNotificationActionUrl);
		values.put(Column.NOTIFICATION_ICON_URL.name, item.mNotificationIconUrl);
		values.put(Column.NOTIFICATION_UNREAD_STATUS.name, item.mNotificationUnreadStatus);
		values.put(Column.COMMON_STR_1.name, item.mCommonStr1);
		values.put(Column.COMMON_STR_2.name, item.mCommonStr2);
		values.put(Column.COMMON_STR_3.name, item.mCommonStr3);
		values.put(Column.COMMON_INT_1.name, item.mCommonInt1);
		values.put(Column.COMMON_INT_2.name, item.mCommonInt2);
		values.put(Column.COMMON_INT_3.name, item.mCommonInt3);
		return getDatabase(context).insert(NotificationRecord.TABLE_NAME, null, values);
	}

	/**
	 * 按时间从新到旧分页读取通知记录
	 * 
	 * @param lastTime 只读取比这个时间早的记录，为null时从最新的开始
	 * @param page 页码，从1开始
	 * @param pageSize 每页的条数
	 */
	public static List<NotificatioinDbItemInfo> getNotificationList(Context context, String lastTime, int page,
			int pageSize) {
		String selection = null;
		String[] selectionArgs = null;
		if (lastTime != null) {
			selection = Column.NOTIFICATION_TIME.name + " < ?";
			selectionArgs = new String[] { lastTime };
		}
		int offset = Math.max(page - 1, 0) * pageSize;
		String orderBy = Column.NOTIFICATION_TIME.name + " DESC, " + Column.ID.name + " DESC";
		Cursor cursor = getDatabase(context).query(NotificationRecord.TABLE_NAME, Column.getAllColumns(),
				selection, selectionArgs, null, null, orderBy, offset + "," + pageSize);
		List<NotificatioinDbItemInfo> list = new ArrayList<NotificatioinDbItemInfo>();
		try {
			while (cursor.moveToNext()) {
				NotificatioinDbItemInfo item = new NotificatioinDbItemInfo();
				item.mId = cursor.getInt(Column.ID.index);
				item.mNotificationId = cursor.getString(Column.NOTIFICATION_ID.index);
				item.mNotificationType = cursor.getString(Column.NOTIFICATION_TYPE.index);
				item.mNotificationTime = cursor.getString(Column.NOTIFICATION_TIME.index);
				item.mNotificationTitle = cursor.getString(Column.NOTIFICATION_TITLE.index);
				item.mNotificationContent = cursor.getString(Column.NOTIFICATION_CONTENT.index);
				item.mNotificationActionUrl = cursor.getString(Column.NOTIFICATION_ACTION_URL.index);
				item.mNotificationIconUrl = cursor.getString(Column.NOTIFICATION_ICON_URL.index);
				item.mNotificationUnreadStatus = cursor.getString(Column.NOTIFICATION_UNREAD_STATUS.index);
				item.mCommonStr1 = cursor.getString(Column.COMMON_STR_1.index);
				item.mCommonStr2 = cursor.getString(Column.COMMON_STR_2.index);
				item.mCommonStr3 = cursor.getString(Column.COMMON_STR_3.index);
				item.mCommonInt1 = cursor.getInt(Column.COMMON_INT_1.index);
				item.mCommonInt2 = cursor.getInt(Column.COMMON_INT_2.index);
				item.mCommonInt3 = cursor.getInt(Column.COMMON_INT_3.index);
				list.add(item);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 清除所有通知记录
	 */
	public static void clearAllData(Context context) {
		getDatabase(context).delete(NotificationRecord.TABLE_NAME, null, null);
	}
}
