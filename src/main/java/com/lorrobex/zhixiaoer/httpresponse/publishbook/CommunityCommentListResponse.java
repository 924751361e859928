package com.lorrobex.zhixiaoer.httpresponse.publishbook;

import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 社区消息的评论列表
 */
public class CommunityCommentListResponse extends HttpResponse {

    private static final long serialVersionUID = 7432869015623379452L;

    // 返回数据
    public List<CommentItemInfo> data;

    /**
     * isMyLike and isMyComment are ints: 1 = yes, 2 = no. likeNum is integer text.
     */
    public static class CommentItemInfo implements Serializable {

        /**
         * Yes/no flags here are ints but likeNum is a string. Compare isMyLike with the int 1, not
         * with "1", and parse likeNum before changing it.
         */
        private static final long serialVersionUID = -5269170425184913702L;

        // 评论id
        public String commentId;

        // 评论者id
        public String userId;

        // 评论者别称
        public String userAlias;

        // 评论者头像url
        public String userHeadUrl;

        // 学校名
        public String schoolName;

        // 日期
        public String date;

        // 评论内容
        public String content;

        // 被回复的用户id
        public String atUserId;

        // 被回复用户的别称
        public String atUserAlias;

        // 赞数
        public String likeNum;

        // 是否被我赞过
        public int isMyLike;

        // 是否是我的评论
        public int isMyComment;
    }
}
