/*
 * Holds the app's shared constants: numeric HTTP status codes, local result codes, string keys for
 * bundles and broadcasts, storage folder paths, and enum-like string and int codes for job, task,
 * message and option states, plus chat server settings. Every member is static, so callers read
 * the fields without creating an instance. All values are fixed literals except the three screen
 * metrics. Those start at zero and hold zero until other code assigns them, so anything that
 * divides by them must run after they are set.
 */
package com.lorrobex.zhixiaoer.app.config;

/**
 * 定义静态常量信息
 */
public class Constant {

	/**
	 * 手机的屏幕宽高和像素密度
	 */
	public static int width = 0;
	/**
	 * Stays 0 until assigned at runtime, and dividing an int by it at that point throws
	 * ArithmeticException.
	 */
	public static int height = 0;
	/**
	 * Float default 0F. Dividing a float by it before it is set gives Infinity or NaN rather than
	 * an exception, so an unset value shows up as a wrong size rather than a crash.
	 */
	public static float density = 0F;

	/**
	 * 网络请求成功返回status(code)码
	 */
	public static final int HTTP_RESPONSE_SUCCESS_CODE = 0;

	/**
	 * Status for a deleted message. If these codes are used as switch case labels, each must
	 * differ from every other HTTP_RESPONSE_ value, or the switch does not compile.
	 */
	public static final int HTTP_RESPONSE_MESSAGE_IS_DELETE = 10110006;

	/**
	 * 提交频率过高
	 */
	public static final int HTTP_RESPONSE_COMMIT_FREQUENCE_HIGHT_CODE = 10020001;

	/**
	 * 某个类别的招聘信息没有需要更新的
	 */
	public static final int HTTP_RESPONSE_JOB_FILLTER_NOT_NEED_UPDATE = 10060002;

	/**
	 * One of three separate not-need-update codes (10060002, 10040004, 10110004). A check for
	 * nothing to update must use the code that belongs to the list requested.
	 */
	public static final int HTTP_RESPONSE_JOB_FILLTER_COUNTY_NOT_NEED_UPDATE = 10040004;

	/**
	 * Not-need-update status for the book type list.
	 */
	public static final int HTTP_RESPONSE_BOOK_TYPE_NOT_NEED_UPDATE = 10110004;

	/**
	 * 招聘分类数据源没有需要更新的
	 */
	public static final int HTTP_RESPONSE_JOB_TYPE_LIST_NOT_NEED_UPDATE = 10040005;

	/**
	 * 版本是最新版本代码
	 */
	public static final int HTTP_RESPONSE_LATEST_VERSION_CODE = 10030001;

	/**
	 * 没有更多某个类别的招聘信息
	 */
	public static final int HTTP_RESPONSE_NOT_MORE_THIS_JOB = 10060001;

	/**
	 * 没有跟此招聘有关的预约信息
	 */
	public static final int HTTP_RESPONSE_NOT_ABOUT_THIS_JOB = 10060004;

	/**
	 * 用户未登录
	 */
	public static final int HTTP_RESPONSE_USER_NOT_LOGIN = 1001;

	/**
	 * 用户已经登录
	 */
	public static final int HTTP_RESPONSE_ALREADY_LOGIN = 1002;

	/**
	 * 没有消息
	 */
	public static final int HTTP_RESPONSE_NO_MESSAGE_CODE = 10110003;

	/**
	 * 没有发布消息
	 */
	public static final int HTTP_RESPONSE_NO_PUBLISH_MESSAGE_CODE = 10130001;

	/**
	 * 请求参数异常
	 */
	public static final int HTTP_RESPONSE_PARAMATER_ERROR_CODE = 10010001;

	/**
	 * 已经注册
	 */
	public static final int HTTP_RESPONSE_ALREADY_REGIST_CODE = 10020002;

	/**
	 * 上传文件失败(图片)
	 */
	public static final int HTTP_RESPONSE_UPLOAD_FILE_FAIL = 10100001;

	/**
	 * 需要完善基本信息
	 */
	public static final int HTTP_RESPONSE_USER_FINISH_BASEINFO = 10060007;

	/**
	 * 没有提交物理认证
	 */
	public static final int HTTP_RESPONSE_USER_UNAUTHOR = 10060006;

	/**
	 * 网络异常返回code
	 */
	public static final int NETWORK_ERROR = -3;
	
	/**
	 * 异常错误
	 */
	public static final int RESULT_IOERROR = -2;

	/**
	 * 访问失败
	 */
	public static final int RESULT_FAILURE = -1;

	/**
	 * 访问成功
	 */
	public static final int RESULT_SUCCESS = 1;

	/**
	 * 尚未提交物理认证
	 */
	public static final int COMMIT_AUTHENTICATION_RESULTE_NOT_USE = 3;

	/**
	 * 此用户没有提交
	 */
	public static final int COMMIT_AUTHENTICATION_RESULTE_UNCOMMIT = 0;

	/**
	 * 此用户已经提交，并且等待验证结果
	 */
	public static final int COMMIT_AUTHENTICATION_RESULTE_WAIT = 2;

	/**
	 * 此用户已经验证了
	 */
	public static final int COMMIT_AUTHENTICATION_RESULTE_ALEADY = 1;
	
	/**
	 * 此用户被申请过
	 */
	public static final int COMMIT_AUTHENTICATION_RESULTE_ALEADY_APPLY = 4;
	
	/**
	 * 此用户验证失败
	 */
	public static final int COMMIT_AUTHENTICATION_RESULTE_FAIL = 5;

	/**
	 * 招聘信息类型
	 */
	public static final String JOB_TYPE_PROMOTION = "1";
	/**
	 * Job type ids are Strings, not ints, so comparisons need equals. With ==, a String built at
	 * runtime compares by reference and can fail even when the text is the same.
	 */
	public static final String JOB_TYPE_MODE = "2";
	public static final String JOB_TYPE_CUSTOM_SERVER = "3";
	public static final String JOB_TYPE_SEND_PAPER = "4";
	public static final String JOB_TYPE_IT = "5";
	public static final String JOB_TYPE_SCHOOL_MANAGER = "6";

	/**
	 * 招聘允许状态type,1=>正在招聘；2=>人满；3=>结束
	 */
	public static final String JOB_STATE_ING = "1";
	/**
	 * Values follow the mapping in the comment above: 1 recruiting, 2 full, 3 ended.
	 */
	public static final String JOB_STATE_FULL = "2";
	public static final String JOB_STATE_OVER = "3";

	/**
	 * 任务状态type, 1=>完成；0=>未完成；
	 */
	public static final String FINSIH_STATE = "1";
	/**
	 * Only these two task states exist, so any other string matches neither.
	 */
	public static final String NOT_FINSIH_STATE = "0";

	/**
	 * 文件夹的名称
	 */
	public static final String DIR = "/zxer";// 主目录
	/**
	 * Each path starts with a slash and has no root, so it is appended to a base directory. All of
	 * these nest under DIR, so File.mkdir alone fails unless DIR already exists, while mkdirs
	 * creates both.
	 */
	public static final String CACHE_DIR = "/zxer/images";// 缓存图片的目录
	public static final String UPLOAD_CACHE = "/zxer/uploadcache";// 与上传有关缓存
	public static final String DISC_CACHE = "/zxer/disccache";// 磁盘缓存
	public static final String DB_DIR = "/zxer/database";// 数据库缓存
	public static final String LOG_DIR = "/zxer/logs"; // 日志
	/**
	 * The doubled slash is collapsed by java.io.File when it normalizes the path, so it resolves
	 * to the Pictures/zhixiaoer folder.
	 */
	public static final String PICTURE_CACHE = "/Pictures//zhixiaoer";// 图库缓存

	/**
	 * 保存头像图片的结果常量
	 */
	public static final int SAVE_HEAD_IMG_SUCCESS = 0;// 成功
	/**
	 * 0 alone means success, so any value from 1 to 3 means the head image was not saved.
	 */
	public static final int SAVE_HEAD_IMG_LOW_MEMORY_ERROR = 1;// 内存不足
	public static final int SAVE_HEAD_IMG_CARD_UNREADY_ERROR = 2;// sd卡未准备好
	public static final int SAVE_HEAD_IMG_OTHER_ERROR = 3;// 其他异常

	/**
	 * 修改简历信息的请求码常量
	 */
	public static final int RESUME_REAL_NIKE_NAME_CODE = 0x0000032c;
	/**
	 * Request codes are written in hex. This one is 0x32d, one above the nickname code 0x32c, and
	 * every code here is below 0xFFFF, inside the lower 16 bits that Android's
	 * startActivityForResult accepts for a request code.
	 */
	public static final int RESUME_REAL_NAME_CODE = 0x0000032d;
	/**
	 * Email (0x330) is numbered above phone (0x32f), so values do not follow declaration order. A
	 * new code has to be checked against every value here to stay unique.
	 */
	public static final int RESUME_REAL_EMAIL_CODE = 0x00000330;
	public static final int RESUME_REAL_PHONE_CODE = 0x0000032f;
	public static final int RESUME_REAL_CITY_CODE = 0x00000331;
	public static final int RESUME_REAL_SCHOOL_CODE = 0x00000332;
	public static final int RESUME_REAL_ACADEMY_CODE = 0x00000333;
	public static final int RESUME_REAL_MAJOR_CODE = 0x00000334;
	public static final int RESUME_REAL_ENTRY_TIME_CODE = 0x00000335;
	public static final int RESUME_REAL_EDUCATION_CODE = 0x00000336;
	public static final int RESUME_REAL_HEIGHT_CODE = 0x00000339;
	public static final int RESUME_REAL_WEIGHT_CODE = 0x0000033a;
	public static final int RESUME_REAL_WORK_EXPRENCE_CODE = 0x0000033c;

	/**
	 * 校园圈子的类型的key值
	 */
	public static final String COMMUNITY_ITEM_ID_KEY = "community_item_id_key";
	/**
	 * The string says replay_id, not replay_comment_id, so reading the bundle must go through this
	 * constant rather than a retyped literal.
	 */
	public static final String COMMUNITY_ITEM_REPLAY_COMMENT_ID_KEY = "community_item_replay_id_key";
	// 圈子头部的类型
	public static final String COMMUNITY_CAT_ID_KEY = "community_cat_id_key";
	// 圈子头部的标题
	public static final String COMMUNITY_ITEM_TITLE_KEY = "community_item_title_key";
	// 评论的默认提示内容
	public static final String COMMUNITY_ITEM_COMMENT_HINT_KEY = "community_item_comment_hint_key";

    public static final String COMMUNITY_MESSAGE_ITEM_KEY = "community_message_item_key";

    public static final String COMMUNITY_MESSAGE_ITEM_CATID_KEY = "community_message_item_catid_key";

    public static final String COMMUNITY_MESSAGE_ITEM_MSG_KEY = "community_message_item_msg_key";
	/**
	 * 编辑页面标题的key
	 */
	public static final String EDIT_ACTIVITY_TITLE_STRING = "title_string";

	/**
	 * Carries the right-hand title text, paired with EDIT_ACTIVITY_TITLE_STRING above.
	 */
	public static final String Edit_ACTIVITY_RIGHT_TITLE_STRING = "right_title_string";

	/**
	 * bundle传递的默认值的key
	 */
	public static final String EDIT_DEFAULT_VALUE_KEY = "default_value_key";

	/**
	 * bundle传递的默认提示性的文字的key
	 */
	public static final String EDIT_DEFAULT_HINT_VALUE_KEY = "default_hint_value_key";
	/**
	 * edit 返回的值的key
	 */
	public static final String EDIT_RESULTE_KEY = "edit_info";
	/**
	 * 用户身份的key
	 */
	public static final String USER_IDENTITY_KEY = "user_identity";
	/**
	 * 消息请求选择操作，1或2
	 */
	public static final int USER_OPTION_MESSAGE = 1;
	/**
	 * The two options named in the comment above: 1 for a message, 2 for a comment.
	 */
	public static final int USER_OPTION_COMMENT = 2;
	/**
	 * 招聘信息的ID的key，值的类型是：String
	 */
	public static final String DERAULT_JOB_ID_KEY = "job_id_key";
	/**
	 * 招聘信息的默认类型的key,值的类型是：String
	 */
	public static final String DEFAULT_JOB_TYPE_ID_KEY = "job_type_id_key";

	/**
	 * 智能筛选的默认值的key
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_KEY = "default_job_smart_fillter_key";
	/**
	 * 智能筛选的默认名称的key
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_NAME_KEY = "default_job_smart_fillter_name_key";
	/**
	 * 智能筛选的默认--最新
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_LATEST = "1";
	/**
	 * 智能筛选的默认--附近
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_NEAR = "2";
	/**
	 * 智能筛选的默认--1-3天
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_ENDY_DAY = "3";
	/**
	 * 智能筛选的默认--周末
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_WEEK_END = "4";
	/**
	 * 智能筛选的默认--长期兼职
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_LONG_JOB = "5";
	/**
	 * 智能筛选的默认--实习
	 */
	public static final String DEFAULT_JOB_SMART_FILLTER_PRACTICE = "6";
	/**
	 * 招聘信息列表的默认查询当前页
	 */
	public static final int DEFAULT_JOB_LIST_CURRPAGE = 1;
	/**
	 * 招聘信息列表的默认查询数量
	 */
	public static final int DEFAULT_JOB_LIST_NUMBER = 20;
	/**
	 * 图书信息列表默认查询数量
	 */
	public static final int DEFAULT_BOOK_LIST_NUMBER = 10;
	/**
	 * 简历编辑类型的key
	 */
	public static final String RESUME_EDIT_TYPE_KEY = "resume_edit_type";
	
	/**
	 * 城市ID的key
	 */
	public static final String DEFAULT_CITY_ID_KEY = "city_id_key";
	
	/**
	 * 默认城市ID
	 */
	public static final String DETAULT_CITY_ID = "731";

	/**
	 * 保存在本地图片文件的名称
	 */
	public static final String SAVE_HEAD_IMG_NAME = "headimg";
	/**
	 * Bare file names with no folder or extension, so a full path needs both added.
	 */
	public static final String SAVE_STUDENT_CARD_IMG_NAME = "studentcard";
	/**
	 * Differs from SAVE_STUDENT_CARD_IMG_NAME only by the _bk suffix, keeping the two files apart
	 * in one folder.
	 */
	public static final String SAVE_STUDENT_CARD_IMG_NAME_BK = "studentcard_bk";

	/**
	 * 新消息的广播
	 */
	public static final String ZHIXIAOER_NEW_MESSAGE_BROADCAST = "cs.lorrobex.zhixiaoer.newmessage";
	/**
	 * 消息发送的三种状态值：成功/发送/失败
	 */
	public static final int ZHIXIAOER_MESSAGE_STATUS_SUCCESS = 0;
	/**
	 * Same order as the comment above: 0 success, 1 sending, 2 failed.
	 */
	public static final int ZHIXIAOER_MESSAGE_STATUS_SENDING = 1;
	public static final int ZHIXIAOER_MESSAGE_STATUS_ERROR = 2;

	/**
	 * Direction flag: 0 for a received message, 1 for a sent one.
	 */
	public static final int ZHIXIAOER_MESSAGE_TRANSFER_RECEIVER = 0;
	public static final int ZHIXIAOER_MESSAGE_TRANSFER_SEND = 1;

	/**
	 * 聊天服务器的地址
	 */
	public static final String ZHIXIAOER_CHART_HOST = "192.168.1.254";
	/**
	 * Reuses the host value, so changing ZHIXIAOER_CHART_HOST also changes the service name.
	 */
	public static final String ZHIXIAOER_CHART_SERVICE_NAME = ZHIXIAOER_CHART_HOST;
	/**
	 * 5222 is the standard XMPP client port.
	 */
	public static final int ZHIXIAOER_CHART_PORT = 5222;// 默认聊天服务端口
	/**
	 * In this date pattern HH is the 24-hour clock and SSS adds milliseconds. For example, 2 pm
	 * plus 5 ms formats as 14:00:00 005.
	 */
	public static final String ZHIXIAOER_MESSAGE_TIME_FORMART = "yyyy-MM-dd HH:mm:ss SSS";// 信息时间的格式

	public static final String ZHIXIAOER_MESSAGE_KEY = "zhixiaoer.message_key";
	public static final String ZHIXIAOER_MESSAGE_DATA_ID_KEY = "zhixiaoer.dataId.key";
	public static final String ZHIXIAOER_MESSAGE_SEND_STATE_KEY = "zhixiaoer.sendstate.key";

	/**
	 * Read flag: 1 read, 0 unread.
	 */
	public static final int ZHIXIAOER_MESSAGE_READ_STATE = 1;
	public static final int ZHIXIAOER_MESSAGE_UNREAD_STATE = 0;

	/**
	 * Message kind: 0 for a person-to-person text chat, 1 for a system push.
	 */
	public static final int ZHIXIAOER_MESSAGE_PERSON_TEXT_MESSAGE_CHAT = 0;
	public static final int ZHIXIAOER_MESSAGE_SYSTEM_PUSH_MESSAGE = 1;

	/**
	 * 消息推送相关的类型
	 */
	// 从服务器推送过来的新的信息的通知
	public static final String ZHIXIAOER_NOTIFICATION_BROADCAST = "request.service.notification";
	// 推送相关的信息的key
	public static final String ZHIXIAOER_NOTIFICATION_INFO_KEY = "notification_info";

	// 本地未读消息列表 记录未读消息类型publish,like,comment
	public static final String UNREAD_MESSAGE_LIST_PUBLISH_TYPE = "publish";// 有人发布消息
	/**
	 * Lowercase type strings. A case-sensitive equals does not match variants such as Like.
	 */
	public static final String UNREAD_MESSAGE_LIST_LIKE_TYPE = "like";// 有人赞了你
	public static final String UNREAD_MESSAGE_LIST_COMMENT_TYPE = "comment";// 有人评论了你

	// 本地未读消息列表 记录是否有未读消息
	public static final String UNREAD_MESSAGE_LIST_UNREAD_TYPE = "unread_message_list_unread_type";
	// 发布消息 有未读信息
	public static final String NOTIFICATION_MESSAGE_PUBLISH_UNREAD_TYPE = "1";
	// 评论消息 有未读信息
	public static final String NOTIFICATION_MESSAGE_COMMENT_UNREAD_TYPE = "2";
	// 有未读消息
	public static final String NOTIFICATION_MESSAGE_HAS_UNREAD = "1";

	// 推送信息类型 文本信息
	public static final String NOTIFICATION_MESSAGE_TEXT_TYPE = "text";
	// 推送信息类型 图文混排信息
	public static final String NOTIFICATION_MESSAGE_MIX_TYPE = "webpage";

	// 校园社区消息类型
	public static final String CUMMUNITY_SCHOOLSQ_MESSAGE_TYPE = "schoolsq";
	// 校园社区消息类型
	public static final String CUMMUNITY_SCHOOLPT_MESSAGE_TYPE = "schoolpt";
	// 校园图书消息类型
	public static final String CUMMUNITY_BOOK_MESSAGE_TYPE = "book";

	// 当前消息显示类型，主要用于区分我的消息
	public static final String COMMUNITY_DYNAMICS_MESSAGE_TYPE_KEY = "dynamics_show_type";
	// 跟我有关的消息
	public static final int CUMMUNITY_MESSAGE_ABOUT_ME = 1;
	// 跟我无关的消息
	public static final int CUMMUNITY_MESSAGE_NOT_ABOUT_ME = 2;

	// 消息的操作类型
	public static final int MESSAGE_OPTION_COMMENT = 0x00000001;
	/**
	 * Option codes are plain sequential values, not bit flags.
	 */
	public static final int MESSAGE_OPTION_DELETE = 0x00000002;
	public static final int MESSAGE_OPTION_PRAISE = 0x00000003;
	public static final int MESSAGE_OPTION_COLLECTION = 0x00000004;
	public static final int MESSAGE_OPTION_CANCEL = 0x00000005;
	/**
	 * ALL is 6, not the bitwise OR of 1 to 5, which is 7. It cannot be tested with a bit mask
	 * against the other options and must be compared by equality.
	 */
	public static final int MESSAGE_OPTION_ALL = 0x00000006; // 点赞、收藏、删除 和取消 多选

	// 评论的操作类型
	public static final int MESSAGE_COMMENT_OPTION_REPLAY = 0x00000001;
	/**
	 * These comment options reuse the values 1 to 4 with other meanings. For example, 1 is reply
	 * here but comment in the message set, and 4 is cancel here but collection there, so a value
	 * must be read against the right set.
	 */
	public static final int MESSAGE_COMMENT_OPTION_DELETE = 0x00000002;
	public static final int MESSAGE_COMMENT_OPTION_PAISE = 0x00000003;
	public static final int MESSAGE_COMMENT_OPTION_CANCEL = 0x00000004;


	/**
	 * HTTP COMMON
	 */
	public static final String HTTP_COOKIE_SESSION_KEY = "Set-Cookie";
	/**
	 * HTTP_COOKIE_SESSION_KEY holds Set-Cookie, the response header a server sends a cookie in.
	 * This key holds Cookie, the request header a client sends it back in, so go by the values,
	 * not the names.
	 */
	public static final String HTTP_SET_COOKIE_SESSION_KEY = "Cookie";
	
	/**
	 * 星期
	 */
	public static final String MONDAY = "星期一";
	/**
	 * Monday comes first here, but java.util.Calendar numbers Sunday as 1. An index taken from
	 * Calendar has to be shifted before it picks one of these labels.
	 */
	public static final String TUESDAY = "星期二";
	public static final String WEDNESDAY = "星期三";
	public static final String THURSDAY = "星期四";
	public static final String FRIDAY = "星期五";
	public static final String SATURDAY = "星期六";
	public static final String SUNDAY = "星期日";

    /**
     * A nested static class that only groups table name strings.
     */
    public static class TABLE_NAME {
        /**
         * Table name for the notification record list.
         */
        public static final String NOTIFICATION_RECORD_LIST = "notificationrecordlist";
    }
}
