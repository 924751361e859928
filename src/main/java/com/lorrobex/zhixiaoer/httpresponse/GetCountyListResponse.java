/*
 * Response body for the nearby-county lookup: the inherited code and msg carry the result status,
 * and data wraps an update time with a list of county name and id pairs, all Serializable so the
 * whole response can be serialized as one object.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * <p/>
 * 附近行政区返回
 */
public class GetCountyListResponse extends HttpResponse {

    // 序列唯一id
    private static final long serialVersionUID = 6728166432630540408L;

    // 行政区数据返回
    public CountryListInfo data;


    /**
     * A field the response leaves unset stays null, so countyList must be null-checked before
     * iterating.
     */
    public static class CountryListInfo implements Serializable {


        private static final long serialVersionUID = 423918737781000848L;

        // 当前行政区域数据更新时间
        public String updateTime;


        // 具体行政区返回
        public List<CountyItemInfo> countyList;
    }


    public static class CountyItemInfo implements Serializable {


        private static final long serialVersionUID = 7636303422494084414L;

        // 行政区名
        public String name;


        // 行政区域编码
        public String countyId;
    }
}
