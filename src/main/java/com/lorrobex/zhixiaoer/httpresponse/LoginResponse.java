package com.lorrobex.zhixiaoer.httpresponse;

/**
 * <p/>
 * <p/>
 * 登陆成功，得到一系列校园信息
 */
public class LoginResponse extends HttpResponse {

    private static final long serialVersionUID = 3901521542386158715L;
    // 用户信息返回
    public UserBaseInfo data;


    /**
     * Profile returned after login. uid is the user id used later, and biState is kept as given.
     */
    public static class UserBaseInfo {


        // 用户大头照缩略图url
        public String faceThumbUrl;

        // 用户大头照url
        public String facePath;


        // 用户所在校园
        public String schoolName;

        // 用户所属学院
        public String collegeName;

        // 入学年份 年级
        public String entryYear;

        // 用户id
        public String uid;


        // 所在学校id
        public String schoolId;

        // 所属学院id
        public String collegeId;


        // 用户启用的别称
        public String alias;

        // 用户状态
        public String status;


        // biState状态
        public String biState;
    }
}
