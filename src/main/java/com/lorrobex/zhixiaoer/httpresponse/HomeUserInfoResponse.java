/*
 * Response body for the user summary on the home screen: data holds the alias, face photo and
 * thumbnail links, verification status, phone, sex and college, under the inherited code and msg.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;

/**
 * <p/>
 * <p/>
 * 主页用户信息返回
 */
public class HomeUserInfoResponse extends HttpResponse {


    private static final long serialVersionUID = -58273095211923902L;


    // 返回的各项数据
    public UserInfo data;


    /**
     * All fields are Strings and stay null when unset, so display code has to guard each one.
     */
    public static class UserInfo implements Serializable {

        private static final long serialVersionUID = 3054627260390092480L;


        // 用户昵称
        public String alias;


        // 大头照的链接
        public String faceUrl;


        // 大头照的缩略图链接
        public String faceThumbUrl;


        // 验证状态
        public String status;

        // 用户电话
        public String tel;


        // 用户性别
        public String sex;


        // 学院id
        public String collegeId;

        // 学院名
        public String collegeName;
    }
}
