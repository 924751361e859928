/*
 * Carries the server reply that lists the user's withdrawal records, each a WithDrawRecordDetail
 * with order id, amount, time and status text.
 */
package com.lorrobex.zhixiaoer.httpresponse.invite;

import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 提现记录列表
 */
public class WithDrawRecordResponse extends HttpResponse {

    private static final long serialVersionUID = 2686307412278871934L;

    // 返回数据
    public List<WithDrawRecordDetail> data;

    /**
     * Every field is a string; the amount is kept exactly as it was sent.
     */
    public static class WithDrawRecordDetail implements Serializable {

        private static final long serialVersionUID = -4583905917452086431L;

        // 订单号
        public String orderId;

        // 金额
        public String money;

        // 时间
        public String time;

        // 状态，"2" 完成，"3" 失败，其他为审核中
        public String status;
    }
}
