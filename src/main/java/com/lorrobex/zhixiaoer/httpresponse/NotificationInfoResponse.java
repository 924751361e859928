/*
 * Response body for the notification summary: data holds a pull time, a list of system messages,
 * and single String values for publish, comment and like notices, under the inherited code and
 * msg.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class NotificationInfoResponse extends HttpResponse {


    private static final long serialVersionUID = -1432038686949768684L;

    // 返回的数据
    public NotificatioinAllMessage data;


    /**
     * sysMsg is a list of full message records, while publishMsg, commentMsg and likeMsg are each
     * one String, so they are read as plain values, not lists.
     */
    public static class NotificatioinAllMessage implements Serializable {


        private static final long serialVersionUID = 4945177901647900649L;

        // 返回最新时间
        public String pullTime;


        // 系统消息
        public List<SystemMessage> sysMsg;

        // 发布信息
        public String publishMsg;

        // 评论消息
        public String commentMsg;

        // 赞信息
        public String likeMsg;
    }


    /**
     * One system message: id, title, picture, summary, type, link and publish time, all Strings
     * and null when unset.
     */
    public static class SystemMessage implements Serializable {


        private static final long serialVersionUID = 6126528547029702881L;

        // 消息id
        public String msgId;


        // 消息标题
        public String msgTitle;

        // 图片路径
        public String pictureUrl;


        // 消息概览
        public String summary;


        // 消息类型
        public String type;


        // 消息链接
        public String msgUri;


        // 发布时间
        public String publishTime;
    }
}
