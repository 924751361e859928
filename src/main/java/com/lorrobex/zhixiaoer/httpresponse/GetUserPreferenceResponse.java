/*
 * Response body for the user's saved work preferences: data holds a city id, the job types, the
 * free days of the week and the counties. Types and counties come as option lists in which each
 * entry carries its own selected flag, so the full option set and the user's picks travel
 * together.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class GetUserPreferenceResponse extends HttpResponse {

    private static final long serialVersionUID = -4629947387583845892L;


    // 请求响应数据
    public UserPreferenceInfo data;


    /**
     * Any of these references may be null when the field is missing, and date is a single object
     * rather than a list.
     */
    public static class UserPreferenceInfo implements Serializable {


        private static final long serialVersionUID = 7649060908643971724L;

        // 城市名id
        public String cityId;

        // 工作类型
        public List<TypeSelectInfo> typeList;

        // 周1...7空闲数据
        public DateSelectInfo date;

        // 行政区域
        public List<CountySelectInfo> countyList;
    }


    /**
     * value marks whether this type is chosen; it is a String, so callers test its text rather
     * than a boolean.
     */
    public static class TypeSelectInfo implements Serializable {


        private static final long serialVersionUID = -5821668691027841175L;

        // 在Fliters中具体的类型id
        public String typeId;


        // 具体的名称
        public String name;


        // 是否被选
        public String value;

    }


    /**
     * One String per weekday, Monday through Sunday, holds that day's free state; renaming any of
     * them changes the serialized form.
     */
    public static class DateSelectInfo implements Serializable {


        private static final long serialVersionUID = -2105558772656125566L;

        // 周一到周日的空闲状态
        public String mon;
        public String tues;
        public String wed;
        public String thur;
        public String fri;
        public String sat;
        public String sun;
    }


    /**
     * Same shape as TypeSelectInfo, with countyId in place of typeId and value again marking
     * selection.
     */
    public static class CountySelectInfo implements Serializable {


        private static final long serialVersionUID = 5573565549995747487L;

        // 行政区id
        public String countyId;


        // 具体的名称
        public String name;


        // 是否被选
        public String value;
    }
}
