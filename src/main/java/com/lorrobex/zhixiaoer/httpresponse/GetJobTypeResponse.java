/*
 * Response body for the list of job types: data pairs the type list with the time it was last
 * updated, and each entry is a typeId and a display name.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class GetJobTypeResponse extends HttpResponse {


    private static final long serialVersionUID = -5791964010221980343L;

    // 返回的所有数据
    public JobTypeInfo data;


    public static class JobTypeInfo implements Serializable {


        private static final long serialVersionUID = -5994273521150813417L;

        // 工作类型
        public List<JobTypeItem> typeList;

        // 更新报名类型时间
        public String updateTime;
    }

    /**
     * Unset fields stay null, so a missing typeId or name reaches callers as null rather than as
     * an empty string.
     */
    public static class JobTypeItem implements Serializable {


        private static final long serialVersionUID = 53720650418361504L;

        // id
        public String typeId;

        // 报名类型
        public String name;
    }
}
