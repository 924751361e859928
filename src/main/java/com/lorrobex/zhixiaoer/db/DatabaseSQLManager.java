/*
 * Builds the SQL for the notification record table. The Column enum pairs each column name with a
 * fixed position, getCreateSQL builds the CREATE TABLE statement from those names, and getDropSQL
 * removes the table. The enum and the create statement are kept in step by hand, so a column added
 * to one must also be added to the other.
 */
package com.lorrobex.zhixiaoer.db;

/**
 * 数据库语句管理类
 */
public class DatabaseSQLManager {


	public static class NotificationRecord {
		public static final String TABLE_NAME = "notificationrecordlist";
		public enum  Column{
    		/**
    		 * Each index equals the constant's place in declaration order, from 0 to 14, which is
    		 * the order getAllColumns returns. A query that uses that array as its projection puts
    		 * each column at its index in the cursor.
    		 */
    		ID("_id",0),
    		NOTIFICATION_ID("notification_id",1),
    		NOTIFICATION_TYPE("notification_type",2),
    		NOTIFICATION_TIME("notification_time",3),
    		NOTIFICATION_TITLE("notification_title",4),
    		NOTIFICATION_CONTENT("notification_content",5),
    		NOTIFICATION_ACTION_URL("notification_action_url",6),
    		NOTIFICATION_ICON_URL("notification_icon_url",7),
            NOTIFICATION_UNREAD_STATUS("notification_unread_status",8),
              // common param, string or integer
    		COMMON_STR_1("common_str_1",9),
    		COMMON_STR_2("common_str_2",10),
    		COMMON_STR_3("common_str_3",11),
    		COMMON_INT_1("common_int_1",12),
    		COMMON_INT_2("common_int_2",13),
    		COMMON_INT_3("common_int_3",14);

    		public final String name;
    		public final int index;

    		Column(String name,int index){
    			this.name = name;
    			this.index = index;
    		}
    		@Override
    		public String toString() {
    			return name;
    		}
    		/**
    		 * Copies the names in declaration order, so the array starts with _id and ends with
    		 * common_int_3.
    		 */
    		public static String[] getAllColumns(){
    			Column[] all = values();
    			String[] alln = new String[all.length];
    			for(int i=0;i<alln.length;i++){
    				alln[i] = all[i].name;
    			}
    			return alln;
    		}
    	}
    	/**
    	 * 获取建表语句
    	 */
    	public static String getCreateSQL(){
			StringBuilder sql = new StringBuilder();
			// IF NOT EXISTS makes a repeat call harmless, but a table that already exists keeps
			// its old columns.
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("( ");
			sql.append(Column.ID.name).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sql.append(Column.NOTIFICATION_ID.name).append(" TEXT, ");
			sql.append(Column.NOTIFICATION_TYPE.name).append(" TEXT, ");
			sql.append(Column.NOTIFICATION_TIME.name).append(" TEXT, ");
			sql.append(Column.NOTIFICATION_TITLE.name).append(" TEXT, ");
			sql.append(Column.NOTIFICATION_CONTENT.name).append(" TEXT, ");
			sql.append(Column.NOTIFICATION_ACTION_URL.name).append(" TEXT, ");
			sql.append(Column.NOTIFICATION_ICON_URL.name).append(" TEXT, ");
            // The unread status is stored as TEXT, like the notification fields above it, not as
            // INTEGER.
            sql.append(Column.NOTIFICATION_UNREAD_STATUS.name).append(" TEXT, ");

			sql.append(Column.COMMON_STR_1.name).append(" TEXT, ");
			sql.append(Column.COMMON_STR_2.name).append(" TEXT, ");
			sql.append(Column.COMMON_STR_3.name).append(" TEXT, ");
			sql.append(Column.COMMON_INT_1.name).append(" INTEGER, ");
			sql.append(Column.COMMON_INT_2.name).append(" INTEGER, ");
			// The last column has no trailing comma, since the closing parenthesis follows it.
			sql.append(Column.COMMON_INT_3.name).append(" INTEGER");
			
			sql.append(");");
			return sql.toString();
		}
    	// 获取删除表的sql
		public static String getDropSQL(){
			return "DROP TABLE IF EXISTS " + TABLE_NAME;
		}
    }



}
