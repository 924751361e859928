/*
 * Response body for the categories of published posts: data holds an update time and a list of
 * categories, each an id and a name, alongside the inherited code and msg.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class GetPublishBookTypeResponse extends HttpResponse {

    private static final long serialVersionUID = -7629014262650402792L;


    // 数据返回
    public BookTypeResponse data;


    public static class BookTypeResponse implements Serializable {

        private static final long serialVersionUID = -80657870320640265L;

        // 更新时间
        public String updateTime;

        // 类型数据
        public List<BookTypeInfo> typeList;
    }


    /**
     * Both fields are plain Strings; any ordering or lookup by id is left to the caller.
     */
    public static class BookTypeInfo implements Serializable {


        private static final long serialVersionUID = 7284844030902410756L;

        // 分类id
        public String id;

        // 分类名称
        public String name;
    }
}
