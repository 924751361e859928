package com.lorrobex.zhixiaoer.aidl;

/**
 * 聊天核心服务的接口，目前没有方法。
 */
interface IZhiXiaoErChatCoreServer {
}
