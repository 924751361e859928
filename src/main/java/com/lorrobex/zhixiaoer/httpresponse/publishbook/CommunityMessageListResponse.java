package com.lorrobex.zhixiaoer.httpresponse.publishbook;

import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 社区消息列表
 */
public class CommunityMessageListResponse extends HttpResponse {

    private static final long serialVersionUID = -1969317645270917310L;

    // 返回数据
    public List<CommunityItemInfo> data;

    /**
     * isLike, isCollection and isMyPublish are ints: 1 = yes, 2 = no. The *Num fields are integer
     * text.
     */
    public static class CommunityItemInfo implements Serializable {

        /**
         * isLend, isExchange and isSale are strings, unlike the int flags below. Compare them as
         * text, and keep the count fields as text until parsed.
         */
        private static final long serialVersionUID = 6870529532907433176L;

        // 消息id
        public String msgId;

        // 类型 schoolsq, schoolpt, book
        public String catId;

        // 发布者id
        public String userId;

        // 发布者头像url
        public String userHeadUrl;

        // 发布者别称
        public String userAlias;

        // 学校名
        public String schoolName;

        // 发布时间
        public String publishTime;

        // 内容
        public String msgContent;

        // 图片链接
        public List<String> msgUrl;

        // 书的类型名
        public String bookTypeName;

        // 是否可借
        public String isLend;

        // 是否可换
        public String isExchange;

        // 是否可卖
        public String isSale;

        // 赞数
        public String likeNum;

        // 评论数
        public String commentNum;

        // 收藏数
        public String collectionNum;

        // 是否赞过
        public int isLike;

        // 是否收藏
        public int isCollection;

        // 是否是自己发布的
        public int isMyPublish;
    }
}
