package com.lorrobex.zhixiaoer.httpresponse;

import cn.salesuite.saf.http.rest.RestUtil;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.httpresponse.invite.DriectInviteFriendResponse;
import com.lorrobex.zhixiaoer.httpresponse.invite.InviteFriendResponse;
import com.lorrobex.zhixiaoer.httpresponse.invite.WithDrawRecordResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityCommentListResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.MyPublishMessageListResponse;

import org.json.JSONObject;

/**
 * 用于解析数据
 *
 */
public class CommonParserHttpResponse {
	/**
	 * Each parser here turns JSON into the named response class with RestUtil.parseAs. Any
	 * exception is printed and swallowed, so callers get null on malformed input and must check
	 * for it (getJobListResponse alone answers with an error response instead). JSONObject
	 * overloads convert to a string first, so a null JSONObject argument also ends in null rather
	 * than an exception escaping.
	 */
	public static HttpResponse parserCommonHttpResult(JSONObject jsonResulte) {
		// Starts as null so that a thrown exception leaves null as the return value.
		HttpResponse resulte = null;
		try {
			// The object is turned back into text because parseAs is called with a string here.
			resulte = RestUtil.parseAs(HttpResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	/**
	 * The String overload passes the body text to parseAs unchanged; otherwise it behaves like the
	 * JSONObject form above.
	 */
	public static HttpResponse parserCommonHttpResult(String jsonResulte) {
		HttpResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(HttpResponse.class, jsonResulte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	/**
	 * Same pair of overloads as above, typed as HomeUserInfoResponse; a failure in either returns
	 * null.
	 */
	public static HomeUserInfoResponse parserHomeUserInfoResulte(JSONObject jsonResulte) {
		HomeUserInfoResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(HomeUserInfoResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	public static HomeUserInfoResponse parserHomeUserInfoResulte(String jsonString) {
		HomeUserInfoResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(HomeUserInfoResponse.class, jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	/**
	 * On success data is an UpdateInfo. Callers must check for null before reading data or its
	 * forceUpdate flag.
	 */
	public static CheckUpdateVersionResponse parserCheckUpdateVersionResulte(JSONObject jsonResulte){
		CheckUpdateVersionResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(CheckUpdateVersionResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	public static CheckUpdateVersionResponse parserCheckUpdateVersionResulte(String jsonResulteString){
		CheckUpdateVersionResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(CheckUpdateVersionResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	/**
	 * This parser and the next several exist only in JSONObject form, so a caller holding raw text
	 * has to wrap it in a JSONObject first.
	 */
	public static SearchCollegeResponse parseSearchCollegeResulte(JSONObject jsonResulte) {
		SearchCollegeResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(SearchCollegeResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	public static SearchAcademyResponse parseSearchAcademyResulte(JSONObject jsonResulte) {
		SearchAcademyResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(SearchAcademyResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	public static LoginResponse parseLoginResulte(JSONObject jsonResulte) {
		LoginResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(LoginResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	public static GetUserBaseInfoResponse parseBaseInfoResumeResulte(JSONObject jsonResulte) {
		GetUserBaseInfoResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetUserBaseInfoResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	public static UploadHeadImgResponse parseUploadUrlInfoResulte(JSONObject jsonResulte) {
		UploadHeadImgResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(UploadHeadImgResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;
	}
	
	/**
	 * On success data carries both hotCityList and cityList; the whole response is null if parsing
	 * fails.
	 */
	public static CityListResponse GetCityListResponse(JSONObject jsonResulte) {
		CityListResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(CityListResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static GetCountyListResponse getCountryResponse(JSONObject jsonResulte) {
		GetCountyListResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetCountyListResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static GetJobTypeResponse getJobTypeResponse(JSONObject jsonResulte) {
		GetJobTypeResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetJobTypeResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static GetJobFillterResponse getJobFillterResponse(JSONObject jsonResulte) {
		GetJobFillterResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetJobFillterResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	/**
	 * Used by the job list screens. The result's code and data are read directly, so a reply that
	 * can't be parsed comes back as code -1 with the network error tip as msg, never as null.
	 */
	public static JobListDetailHttpResponse getJobListResponse(JSONObject jsonResulte) {
		// Unlike its neighbours, this result is replaced in the catch block, so a parse failure
		// does not reach the caller as null.
		JobListDetailHttpResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(JobListDetailHttpResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh response is built so that callers reading code and data straight away do not
			// dereference null.
			resulte = new JobListDetailHttpResponse();
			resulte.code = -1;
			// msg is the localized server-error tip read through the application instance, so a
			// caller can show it to the user as it stands.
			resulte.msg = ZhiXiaoErApp.getInstance().getString(R.string.global_help_message_server_error_tip);
		}
		return resulte;	
	}
	
	/**
	 * From here back to null-on-failure: the job detail, preference and publish-book-type parsers
	 * return null when parseAs throws.
	 */
	public static GetJobItemDetailResponse getJobAllItemDetail(JSONObject jsonResulte) {
		GetJobItemDetailResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetJobItemDetailResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static GetUserPreferenceResponse getUserPreferenceInfo(JSONObject jsonResulte) {
		GetUserPreferenceResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetUserPreferenceResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static GetPublishBookTypeResponse getPublishBookTypeInfo(JSONObject jsonResulte) {
		GetPublishBookTypeResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetPublishBookTypeResponse.class, jsonResulte.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	/**
	 * Text form of the publish-book-type parser, for a caller that already holds the body as a
	 * string.
	 */
	public static GetPublishBookTypeResponse getPublishBookTypeInfo(String jsonResulteString) {
		GetPublishBookTypeResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetPublishBookTypeResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	/**
	 * The parsers from here to the end take only raw text and have no JSONObject overload.
	 */
	public static NotificationInfoResponse getNotificationListInfo(String jsonResulteString) {
		NotificationInfoResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(NotificationInfoResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	/**
	 * Community message and comment lists, and the user's own messages, come back null on any
	 * parse error.
	 */
	public static CommunityMessageListResponse getPublishBookList(String jsonResulteString) {
		CommunityMessageListResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(CommunityMessageListResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static CommunityCommentListResponse getCommunityCommentList(String jsonResulteString) {
		CommunityCommentListResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(CommunityCommentListResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static MyPublishMessageListResponse getMyPublishMessageList(String jsonResulteString) {
		MyPublishMessageListResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(MyPublishMessageListResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static GetUnreadMessageResponse getUnreadMessageList(String jsonResulteString) {
		GetUnreadMessageResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(GetUnreadMessageResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static PersonInfoResponse getPersonInfoResponse(String jsonResulteString) {
		PersonInfoResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(PersonInfoResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static MessageDetailResponse getMessageDetailResponse(String jsonResulteString) {
		MessageDetailResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(MessageDetailResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	/**
	 * On success data pairs coInfo with a jobList of the same JobItemDetailInfo entries used by
	 * the job list replies.
	 */
	public static CompanyDetailInfoResponse getCompanyDetailInfoResponse(String jsonResulteString) {
		CompanyDetailInfoResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(CompanyDetailInfoResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	/**
	 * The invite and withdraw-record parsers use response classes from the invite subpackage and
	 * follow the same null-on-failure rule.
	 */
	public static InviteFriendResponse getInviteFriendInfoResponse(String jsonResulteString) {
		InviteFriendResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(InviteFriendResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static DriectInviteFriendResponse getInviteFriendListInfoResponse(String jsonResulteString) {
		DriectInviteFriendResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(DriectInviteFriendResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
	
	public static WithDrawRecordResponse getDrawCacheRecordInfoResponse(String jsonResulteString) {
		WithDrawRecordResponse resulte = null;
		try {
			resulte = RestUtil.parseAs(WithDrawRecordResponse.class, jsonResulteString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulte;	
	}
}
