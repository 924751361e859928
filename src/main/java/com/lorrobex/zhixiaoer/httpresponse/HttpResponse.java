package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;

/**
 * <p/>
 * <p/>
 * 响应类的基类
 */
public class HttpResponse implements Serializable {


    // 序列唯一id
    private static final long serialVersionUID = 8122843494461021141L;

    // 返回结果码
    public int code;

    // 返回msg,即为错误描述
    public String msg;
}
