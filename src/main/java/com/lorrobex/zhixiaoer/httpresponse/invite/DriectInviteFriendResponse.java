/*
 * Carries the server reply that lists the friends the user invited directly: the base reply fields
 * plus one DriectInviteFriendDetail per friend.
 */
package com.lorrobex.zhixiaoer.httpresponse.invite;

import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 直接邀请的好友列表
 */
public class DriectInviteFriendResponse extends HttpResponse {

    private static final long serialVersionUID = -6488326571860384177L;

    // 返回数据
    public List<DriectInviteFriendDetail> data;

    /**
     * Every field keeps the text the server sent; Serializable lets a detail travel in an Intent
     * or Bundle.
     */
    public static class DriectInviteFriendDetail implements Serializable {

        private static final long serialVersionUID = 1742006231865405327L;

        // 用户id
        public String userId;

        // 别称
        public String alias;

        // 电话
        public String tel;

        // 头像url
        public String userHeadUrl;

        // 邀请时间
        public String inviteTime;

        // 认证状态，"1" 表示已认证
        public String userAuthStatus;
    }
}
