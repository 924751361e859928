package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;

/**
 * <p/>
 * <p/>
 * 进入App首次定位时的数据信息
 */
public class LocationInfo implements Serializable {


    /**
     * Location captured when the app first locates the user. It is not an HttpResponse, so it has
     * no code or msg.
     */
    private static final long serialVersionUID = 7424329668539154296L;

    // 城市的唯一代码
    public String citycode;

    // 行政区域
    public String district;


    // 专有区域编码
    public String adcode;

    // 省市
    public String city;


    // 具体的地址位置
    public String address;

    // 省会
    public String capital;

    // 经度
    public String longitude;

    // 纬度
    public String latitude;
}
