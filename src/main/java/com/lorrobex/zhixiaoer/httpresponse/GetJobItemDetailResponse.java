/*
 * Response body for one job's full details, carried in data next to the inherited code and msg.
 * The tag list and the type object reuse JobTagInfo and JobTypeInfo nested in
 * JobListDetailHttpResponse, so editing those classes changes both the list response and this
 * detail response at once.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class GetJobItemDetailResponse extends HttpResponse {


    /**
     * Java serialization compares this value with the one in a stream; changing it makes
     * previously serialized responses fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5858429991191480922L;


    // 请求的具体信息
    public JobAllDetailInfo data;


    /**
     * Serializable but with no explicit serialVersionUID, so the JVM derives one from the class
     * shape; adding, removing or retyping a field here changes it and earlier serialized instances
     * stop deserializing.
     */
    public static class JobAllDetailInfo implements Serializable {

        // 活动id
        public String jobId;

        // 公司id
        public String coid;

        // 城市id
        public String cityId;

        // 类型
        public String typeId;


        // 备注
        public String remark;


        // logo路径
        public String coLogoUrl;


        // 公司名称
        public String coName;


        // 工作名称
        public String title;


        // 报酬
        public String salary;


        // 日期
        public String workDate;

        // 时间段
        public String workTime;

        // 结算方式
        public String settleWay;


        // 状态
        public String state;


        // 工作地点
        public String workAddr;


        // 工作内容
        public String workContent;

        // 性别要求
        public String sexDemand;

        // 工作要求
        public String workDemand;


        // 招聘人数
        public String recruitingNum;

        // 报名截至时间
        public String applyDeadline;

        // 公司联系人
        public String contactMan;


        // 公司联系电话
        public String contactTelNo;


        // 关联的公司标签
        public List<JobListDetailHttpResponse.JobTagInfo> tag;


        // 报名标志
        public String applyFlag;

        // 收藏标志
        public String collectionFlag;

        // 工作类型
        public JobListDetailHttpResponse.JobTypeInfo type;

    }
}
