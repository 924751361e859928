/*
 * Response body for a single post's detail: data pairs the post itself with its comment list, both
 * typed by classes nested in the publishbook response classes, so changes there change this
 * response's shape.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityCommentListResponse;
import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;

import java.io.Serializable;
import java.util.List;

public class MessageDetailResponse extends HttpResponse {


    private static final long serialVersionUID = 1308263326718572702L;


    // 信息详情返回
    public MessageDetailInfo data;


    /**
     * commentList and msgInfo are independent; a post with no comments may come with a null or
     * empty list.
     */
    public static class MessageDetailInfo implements Serializable {


        private static final long serialVersionUID = -8035065461816278651L;

        // 评论信息
        public List<CommunityCommentListResponse.CommentItemInfo> commentList;

        // 信息详情
        public CommunityMessageListResponse.CommunityItemInfo msgInfo;

    }
}
