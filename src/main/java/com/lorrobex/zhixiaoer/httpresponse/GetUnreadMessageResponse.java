/*
 * Response body for unread messages. Unlike most responses here, data is the list itself rather
 * than a wrapper object, so an empty result is an empty or null list, not a holder with an empty
 * list inside. Each item joins the source post, the acting user and the reply target into one flat
 * record.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class GetUnreadMessageResponse extends HttpResponse {


    private static final long serialVersionUID = 3486810633587219664L;


    // 返回数据
    public List<UnreadMessageItem> data;


    /**
     * Flags and counts such as isRead, likeNum, isMyLike and commentOrLike are Strings, so callers
     * compare text or parse numbers themselves; Integer.parseInt on an empty or null value throws.
     */
    public static class UnreadMessageItem implements Serializable {


        private static final long serialVersionUID = -7344417065334519744L;

        // 是否已读
        public String isRead;

        // 类型
        public String catId;

        // 文章id
        public String msgId;

        // 用户头像url
        public String userHeadUrl;

        // userId
        public String userId;

        // 被回复的用户id
        public String atUserId;

        // 评论或赞标志位
        public String commentOrLike;

        // 评论信息
        public String content;

        // 赞数
        public String likeNum;

        // 是否被赞
        public String isMyLike;

        // 是否被评论
        public String isMyComment;

        // 文章信息
        public String msgBody;

        // 文章图片链接
        public String msgPictureUrl;


        // 消息id
        public String id;

        // 日期
        public String date;

        // 学校名
        public String schoolName;

        // 被回复用户的别称
        public String asUserAlias;


        // 用户别名
        public String userAlias;

    }


}
