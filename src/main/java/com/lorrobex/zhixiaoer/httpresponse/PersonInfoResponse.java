/*
 * Response body for another user's profile page: data pairs that user's base info with their list
 * of posts, the posts typed by CommunityMessageListResponse.CommunityItemInfo.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import com.lorrobex.zhixiaoer.httpresponse.publishbook.CommunityMessageListResponse;

import java.io.Serializable;
import java.util.List;

public class PersonInfoResponse extends HttpResponse {

    private static final long serialVersionUID = -3156887004561357887L;


    // 返回数据
    public PersonInfo data;


    /**
     * The field name baseinfo is all lower case; renaming it changes the serialized form and
     * earlier serialized objects would lose the value.
     */
    public static class PersonInfo implements Serializable {


        private static final long serialVersionUID = 4883945229350872158L;

        // 人员基本信息
        public BaseInfo baseinfo;
        // 动态列表
        public List<CommunityMessageListResponse.CommunityItemInfo> trendList;
    }


    /**
     * isAttention is a String flag for whether the current user follows this person, so it is
     * compared as text.
     */
    public static class BaseInfo implements Serializable {


        private static final long serialVersionUID = -7684850172883261795L;

        // 别称
        public String alias;

        // 状态
        public String status;

        // 电话
        public String tel;


        // 性别
        public String sex;


        // 学院id
        public String collegeId;


        // 大头照的链接
        public String faceUrl;

        // 学院名字
        public String collegeName;

        // 是否处于关注状态
        public String isAttention;
    }
}
