/*
 * Carries the user's own published messages, using CommunityItemInfo from
 * CommunityMessageListResponse for each entry.
 */
package com.lorrobex.zhixiaoer.httpresponse.publishbook;

import com.lorrobex.zhixiaoer.httpresponse.HttpResponse;

import java.util.List;

/**
 * 我发布的消息列表
 */
public class MyPublishMessageListResponse extends HttpResponse {

    private static final long serialVersionUID = 4093571246758014021L;

    // 返回数据
    public List<CommunityMessageListResponse.CommunityItemInfo> data;
}
