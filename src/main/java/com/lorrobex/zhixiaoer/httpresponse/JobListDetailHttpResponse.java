/*
 * Response body for nearby part-time jobs: data is a list of job summaries, each with title, pay,
 * schedule, place, distance, tags and a type. JobTagInfo and JobTypeInfo defined here are also
 * referenced by GetJobItemDetailResponse, so changing them alters the detail response too.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 附近兼职信息返回
 */
public class JobListDetailHttpResponse extends HttpResponse {


    private static final long serialVersionUID = 3588599761098378991L;


    // 活动信息数据返回
    public List<JobItemDetailInfo> data;


    /**
     * Summary record for one job in the list; distance and salary are Strings, so sorting by them
     * needs parsing first, and jobId links an entry to its detail request.
     */
    public static class JobItemDetailInfo implements Serializable {


        private static final long serialVersionUID = -7484737871353194576L;

        // 工作名
        public String title;

        // 类型
        public JobTypeInfo type;

        // 公司logo的缩略图
        public String coLogoUrl;

        // 状态
        public String state;

        // 报名截至时间
        public String applyDeadline;


        // 报酬
        public String salary;


        // 工作日期
        public String workDate;

        // 工作时间
        public String workTime;

        // 工作地点
        public String workAddr;



        // 结算方式
        public String settleWay;


        // 地址
        public String addr;


        // 时间
        public String time;


        // id
        public String jobId;


        // 距离
        public String distance;


        // 活动的标签
        public List<JobTagInfo> tag;


        // 城市id
        public String cityId;


    }



    /**
     * A tag carries only its name, so two tags with the same text cannot be told apart.
     */
    public static class JobTagInfo implements Serializable {


        private static final long serialVersionUID = 442205272558952815L;

        // 名字
        public String name;
    }


    /**
     * An id with a display name; used both in the job list and in the job detail response.
     */
    public static class JobTypeInfo implements Serializable {


        private static final long serialVersionUID = -8458010142166358776L;

        // id
        public String id;

        // 名字
        public String name;
    }

}
