/*
 * Response body for a keyword search over colleges: data is the list of matches itself, each a
 * name, its school id and its college id.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 根据关键字查找符合的学院
 */
public class SearchAcademyResponse extends HttpResponse {

    private static final long serialVersionUID = -8919922893926969176L;


    // 返回的数据
    public List<AcademyInfo> data;


    /**
     * Carries both schoolId and collegeId, so a match names its school as well as itself.
     */
    public static class AcademyInfo implements Serializable {


        private static final long serialVersionUID = 8145475395315019007L;

        // 学院名
        public String name;

        // 学校id
        public String schoolId;

        // 指定的学院id
        public String collegeId;
    }


}
