/*
 * Response body for the job filter options: data holds an update time and a list of filter
 * entries, each an id and a display name, on top of the inherited code and msg.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class GetJobFillterResponse extends HttpResponse {

    private static final long serialVersionUID = 4758737996953780122L;


    // 返回数据
    public JobFillterInfo data;


    public static class JobFillterInfo implements Serializable {


        private static final long serialVersionUID = -7839348370236002714L;

        // 更新时间
        public String updateTime;

        // 活动筛选类型
        public List<JobFillterType> filterList;
    }

    /**
     * The id is kept as a String, so ids match by text equality rather than by number.
     */
    public static class JobFillterType implements Serializable {


        private static final long serialVersionUID = 1352239064755473939L;

        // 筛选类型id
        public String id;


        // 具体的名称
        public String name;

    }
}
