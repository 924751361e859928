/*
 * Carries the server reply for the invite page: one InviteFriendDetail with the invite code,
 * friend counts, money figures and a list of QQ groups.
 */
package com.lorrobex.zhixiaoer.httpresponse.invite;

import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请好友页面的信息
 */
public class InviteFriendResponse extends HttpResponse {

    private static final long serialVersionUID = 5021489437151208137L;

    // 返回数据
    public InviteFriendDetail data;

    /**
     * Counts and amounts are kept as strings, so callers must parse them before doing any
     * arithmetic.
     */
    public static class InviteFriendDetail implements Serializable {

        private static final long serialVersionUID = -2217391862471385126L;

        // 邀请码
        public String inviteCode;

        // 直接邀请的好友数
        public String directInviteFriends;

        // 间接邀请的好友数
        public String indirectInviteFriends;

        // 余额
        public String balance;

        // 总收入
        public String totalIncome;

        // 提现中
        public String withdrawing;

        // QQ群
        public List<QQGroupInfo> qqGroup;
    }

    /**
     * One QQ group entry, pairing the group number with its state text.
     */
    public static class QQGroupInfo implements Serializable {

        private static final long serialVersionUID = 3904520185437623310L;

        // 群号
        public String qq;

        // 状态，"2" 表示群满
        public String state;
    }
}
