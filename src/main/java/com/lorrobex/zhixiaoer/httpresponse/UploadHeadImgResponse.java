/*
 * Response body for a face photo upload: data holds only the stored facePath, next to the
 * inherited code and msg.
 */
package com.lorrobex.zhixiaoer.httpresponse;

public class UploadHeadImgResponse extends HttpResponse {

    private static final long serialVersionUID = -5492897658212303408L;

    // 大头照返回
    public UploadUrlInfo data;


    public static class UploadUrlInfo {


        // 返回的是大头照路径
        public String facePath;
    }
}
