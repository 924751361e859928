/*
 * Holds the absolute URL of each server endpoint and web page the app calls. Each one is built by
 * appending a path to URL_HOST. Most paths come from string resources fetched through
 * ZhiXiaoErApp.getInstance, and a few page paths are written as literals. All fields are static
 * finals evaluated in declaration order when the class first loads, which fixes both the host and
 * the resource text for the rest of the process. Because of this, the class must not be touched
 * until ZhiXiaoErApp.onCreate has run initConfig.
 */
package com.lorrobex.zhixiaoer.app.config;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;

public class APIConstant {

    /**
     * Evaluated once, when this class is first loaded, so any host chosen later in the process is
     * never picked up. If the class loads before ZhiXiaoErApp.onCreate has run initConfig,
     * getInstance returns null and the class fails to initialize; if it loads after onCreate but
     * with a null mUrlHost, every URL below starts with "null".
     */
    public static final String URL_HOST = ZhiXiaoErApp.getInstance().mUrlHost;

    /**
     * The URL_HOST declaration above must stay first, since Java initialises static fields in
     * textual order. If a field using URL_HOST were declared above it, that field would see null
     * and its URL would begin with "null".
     */
    public static final String API_GET_SMS_CHECK_CODE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_sms_check_code_interface);

    public static final String API_GET_USER_REGISTER = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_register_interface);

    public static final String API_UPLOAD_SCHROLL_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_upload_school_info_interface);

    public static final String API_USER_LOGIN = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_login_interface);

    public static final String API_USER_LOGOUT = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_logout_interface);

    public static final String API_UPLOAD_USER_FACE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_updload_user_face_interface);

    public static final String API_UPLOAD_STUDENT_CARD = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_updload_student_card_interface);

    public static final String API_GET_USER_HOME = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_get_base_info);

    public static final String API_GET_USER_BASE_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_get_user_base_info);

    public static final String API_GET_USER_MODIFY_BASE_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_modify_user_base_info);

    public static final String API_GET_USER_VERIFY_SMS_CODE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_verify_sms_code);

    public static final String API_GET_USER_SECRECT_RESET = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_password_reset_code);

    public static final String ABOUT_US_HTML_PAGE = URL_HOST + "pub/wap_about.html";

    public static final String JURISDICTION_PAGE = URL_HOST + "jurisdiction.html";

    public static final String AGREEMENT_PAGE = URL_HOST + "agreement.html";

    public static final String COOPERATE_PAGE = URL_HOST + "cooperate.html";

    public static final String GET_CASHE_RULE = URL_HOST + "withdrawal_rules.html";

    public static final String NOVICE_GUIDE = URL_HOST + "novice_guide.html";

    /**
     * The settings calls for the privacy switch, the version check and identity authentication
     * take their paths from resources, like the account group.
     */
    public static final String API_SETTING_PRIVATE_SWITCH = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_setting_private_switch);

    public static final String API_SETTING_UPDATE_VERSION_CHECK = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_setting_update_check_version);

    public static final String API_IDENTITY_AUTHENTICATION = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_user_my_center_identity_authentication);

    /**
     * These are lookup lists for colleges, academies, cities and counties. They are resolved from
     * whatever resource configuration was active when the class loaded.
     */
    public static final String API_SEARCH_COLLEGE_LIST_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_search_collegelist_info);

    public static final String API_SEARCH_ACADEMY_LIST_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_search_academy_list_info);

    public static final String API_GET_CITY_LIST_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_city_list_info);

    public static final String API_GET_COUNTY_LIST_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_county_list_info);

    /**
     * The job endpoints run from here through the company detail. They cover types, filters,
     * lists, details, profiles, collecting and applying, cancelling both, the user's collected
     * jobs and preferred jobs.
     */
    public static final String API_GET_JOB_TYPE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_job_type);

    public static final String API_GET_FILTER_JOB = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_filter_job);

    public static final String API_GET_JOB_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_job_list);

    public static final String API_GET_JOB_DETAIL = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_job_detail);

    public static final String API_GET_JOB_PROFILE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_job_profile);

    public static final String API_GET_COLLECTION_JOB = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_collection_job);

    public static final String API_GET_APPLY_JOB = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_apply_job);

    public static final String API_CANCEL_COLLECTION_JOB = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_cancel_collection_job);

    public static final String API_CANCEL_APPLY_JOB = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_cancel_apply_job);

    public static final String API_MY_COLLECTION_JOB = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_my_collection_apply_job);

    public static final String API_GET_PREFER_JOB_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_prefer_job_list);

    public static final String API_COMMPANY_DETAIL_INFO = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_commpany_detail_info);

    /**
     * The community post endpoints run from here through the comment list. They cover publishing
     * and deleting posts, fetching lists and book types, liking, collecting, commenting and
     * deleting comments.
     */
    public static final String API_COMMUNITY_PUBLISH = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish);

    public static final String API_COMMUNITY_PUBLISH_DELETE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish_delete);

    public static final String API_GET_COMMUNITY_PUBLISH_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_community_publish_list);

    public static final String API_GET_COMMUNITY_PUBLISH_BOOK_TYPE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_get_community_publish_book_type);

    public static final String API_COMMUNITY_PUBLISH_LIKE = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish_like);

    public static final String API_COMMUNITY_PUBLISH_COLLECTION = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish_collection);

    public static final String API_COMMUNITY_PUBLISH_COMMENT = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish_comment);

    public static final String API_COMMUNITY_PUBLISH_DELETE_COMMENT = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish_delete_comment);

    public static final String API_COMMUNITY_PUBLISH_COMMENT_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_publish_comment_list);

    /**
     * These message endpoints handle feedback, notifications, the user's own posts and the unread
     * list.
     */
    public static final String API_MESSAGE_FEED_BACK = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_message_feed_back);

    public static final String API_MESSAGE_GET_NOTIFICATION = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_message_get_notification);

    public static final String API_MESSAGE_MY_PUBLISH = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_message_my_publish);

    public static final String API_MESSAGE_UNREAD_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_message_unread_list);

    /**
     * These community calls are declared after the message group. They cover the user's collected
     * posts, viewing a person's detail, following a friend and a single post's detail.
     */
    public static final String API_COMMUNITY_MY_COLLECTION_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_my_collection_list);

    public static final String API_PERSON_DETAIL_LOOK = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_preson_detail_look);

    public static final String API_ATTENTION_FRIEND = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_attention_friend);

    public static final String API_COMMUNITY_ITEM_DETAIL = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_community_item_detail);

    /**
     * The invite endpoints cover inviting friends, direct-friend details, the withdrawal record
     * and withdrawal.
     */
    public static final String API_INVITE_FRIEND = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_invite_friend);

    public static final String  API_INVITE_DRIECT_FRIEND_DETAIL = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_invite_driect_friend_detail);

    public static final String API_INVITE_WITHDRAWRECORD = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_invite_withdrawrecord);

    public static final String API_INVITE_WITHDRAW = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_invite_withdraw);
    /**
     * This is the last field, and it uses the same host prefix as every other field in the class.
     */
    public static final String API_MY_JOB_LIST = URL_HOST + ZhiXiaoErApp.getInstance().getString(R.string.api_my_job_list);
}
