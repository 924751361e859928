/*
 * Response body for a college list: data is the list itself, each entry a name and an id field
 * whose name starts with an upper-case C.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 学院返回信息
 */
public class SearchCollegeResponse extends HttpResponse {

    private static final long serialVersionUID = -8919922893926969176L;


    // 返回的数据
    public List<CollegeInfo> data;


    /**
     * Keep the field names as they stand; renaming one changes the serialized form.
     */
    public static class CollegeInfo implements Serializable {


        private static final long serialVersionUID = 8145475395315019007L;

        // 学院名
        public String name;


        // 学院id
        public String CollegeId;
    }


}
