/*
 * Response body for the user's resume data: data holds one flat record with identity, school and
 * college, body measures, city, experience and photo paths, next to the inherited code and msg.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;

public class GetUserBaseInfoResponse extends HttpResponse {

    /**
     * Changing this value breaks loading of responses serialized before the change.
     */
    private static final long serialVersionUID = -7266472778513573499L;

    // 用戶简历相关信息
    public UserBaseResumeInfo data;


    /**
     * Names come paired with ids (school, college, city), and the face and ID photos each carry a
     * full path plus a thumbnail path. Age, height and weight are Strings, so they must be parsed
     * before any arithmetic, and parsing fails on empty or non-numeric text.
     */
    public static class UserBaseResumeInfo implements Serializable {

        private static final long serialVersionUID = 2100567911631547985L;

        // 用户的真实姓名
        public String name;

        // 用户真实的校园学院模块名
        public String collegeName;

        // 学校名
        public String schoolName;


        // 年龄
        public String age;

        // 学院id
        public String collegeId;

        // 性别
        public String sex;

        // 学历
        public String degree;

        // 学校Id
        public String schoolId;

        // 体重
        public String weight;

        // 身高
        public String height;


        // 专业名
        public String majorName;

        // 用户联系方式
        public String  contactWay;


        // 实际的别称
        public String alias;

        // 年级
        public String entryYear;


        // 用户简历状态
        public String status;


        // 用户端选择的originCity
        public String cityName;


        // 用户选择的originCity
        public String cityId;


        // 用户经验
        public String experience;

        // 大头照路径
        public String facePath;

        // 大头照缩略图
        public String faceThumbPath;

        // 证件照路径
        public String sidPath;

        // 证件缩略图
        public String sidThumbPath;

        // 原因
        public String reason;
    }
}
