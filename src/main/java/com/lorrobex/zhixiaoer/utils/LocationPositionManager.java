/*
 * Requests a one-off network location fix from the AMap SDK with GPS off, unless the last
 * successful fix is under an hour old and the caller does not force a new one. The result arrives
 * in mAMapLocationListener. A fix with error code 0 and a nonzero numeric city code is saved as
 * JSON in AppPrefs, and its time goes to ImportDataPrefs and memory; then every registered
 * listener hears true. Anything else notifies false and saves nothing. Listeners should be
 * registered before requestLocationPosition to hear its outcome, and a skipped request notifies no
 * listener.
 */
package com.lorrobex.zhixiaoer.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import cn.salesuite.saf.utils.StringUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.ImportDataPrefs;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: LocationPositionManager
 * @Description: 位置定位管理类 
 */
public class LocationPositionManager {
    /**
     * Application context from ZhiXiaoErApp, used for the location proxy and both preference
     * stores.
     */
    private Context mContext;
    
    private LocationManagerProxy mLocationManagerProxy;
    
    /**
     * Listeners notified after each location callback; registration keeps them free of duplicates.
     */
    private List<GetLocationSucessListener> mGetLocationSucessListener = new ArrayList<GetLocationSucessListener>();
    
    /**
     * In-memory copy of the last success time in yyyy-MM-dd HH:mm:ss form, loaded lazily from
     * ImportDataPrefs when null.
     */
    private String mLocationSuccessTime = null;
    
    /**
     * Only the AMapLocation overload of onLocationChanged acts; the other callbacks are empty.
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            
        }
        
        @Override
        public void onProviderEnabled(String provider) {
            
        }
        
        @Override
        public void onProviderDisabled(String provider) {
            
        }
        
        @Override
        public void onLocationChanged(Location location) {
            
        }
        
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            
            // A null location or a nonzero error code counts as failure; the exception object is
            // read without a null check.
            if (amapLocation != null
                    && amapLocation.getAMapException().getErrorCode() == 0) {
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "onLocationChanged, success");
                //获取位置信息
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getProvider()   " + amapLocation.getProvider());
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getProvince()   " + amapLocation.getProvince());
                //获取经纬度
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "latitude " + amapLocation.getLatitude() + "    getLongitude" + amapLocation.getLongitude());
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getCity()   " + amapLocation.getCity());
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getDistrict() " + amapLocation.getDistrict());
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getCityCode() " + amapLocation.getCityCode());
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getAdCode() " + amapLocation.getAdCode());
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "amapLocation.getAddress() " + amapLocation.getAddress());
                
                String latitude = String.valueOf(amapLocation.getLatitude()); //纬度
                String longitude = String.valueOf(amapLocation.getLongitude());//经度
                String capital = amapLocation.getProvince();//'北京市','区域，省'
                String city = amapLocation.getCity();//'北京市'
                String district = amapLocation.getDistrict();//'海淀区','区县'
                String cityCode = amapLocation.getCityCode();//'010','区号'
                String adCode = amapLocation.getAdCode();//'110108','区域码'
                String address = amapLocation.getAddress();//'详细地址'
                
                // A null or non-numeric city code throws inside the try and leaves 0. A code such
                // as "010" parses to 10, so the saved citycode is "10" with the leading zero
                // dropped.
                int cityCodeInt = 0;
                try {
                    cityCodeInt = Integer.parseInt(cityCode);
                } catch (Exception e) {
                    
                }
                
                if (cityCodeInt == 0) { // 城市区号无效，判定本次位置信息为无效
                    // Nothing is saved and the success time stays unchanged, so the hour-long
                    // throttle is not renewed.
                    notificationAllListener(false);
                    
                } else {
                    String reportCityCode = String.valueOf(cityCodeInt);
                    saveLocationResulte(latitude, longitude, capital, city, district,
                            reportCityCode, adCode, address);
                    //通知所有监听
                    notificationAllListener(true);
                }
                
            } else {
                CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                        "onLocationChanged  fail");
                notificationAllListener(false);
            }
        }
    };

    /**
     * Each instance has its own listener list and cached time, though the time is shared through
     * ImportDataPrefs.
     */
    public LocationPositionManager() {
        mContext = ZhiXiaoErApp.getInstance();
    }
    
    public void requestLocationPosition(boolean isNeedLocation) {
        // Skips the request when the last success is less than an hour old and the caller did not
        // force one.
        if (locationSuccessIsOneHourInner() && !isNeedLocation) {
            CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                    "requestLocationPosition is one hour inner");
        } else {
            CommonLogUtils.commonPrintLogDebug(LocationPositionManager.class.getSimpleName(), 
                    "requestLocationPosition");
            //网络定位一次，onLocationChanged 为定位结果回调
            mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
            // 不使用GPS
            mLocationManagerProxy.setGpsEnable(false);
            // The proxy is fetched again on every request, and results always go to the single
            // mAMapLocationListener.
            mLocationManagerProxy.requestLocationData(
                    "lbs", -1, 2, mAMapLocationListener);
        }
    }
    
    public void saveLocationResulte(String latitude, String longitude,
            String captial, String city, String district, String cityCode,
            String adcode, String address) {
        // Fields that are null are left out of the JSON. The key "capital" holds the province, and
        // the stored string replaces any earlier location in AppPrefs.
        JSONObject locationJson = new JSONObject();
        boolean isSave = true;
        try {
            if (latitude != null) {
                locationJson.putOpt("latitude", latitude);
            }
            
            if (longitude != null) {
                locationJson.putOpt("longitude", longitude);
            }
            
            if (captial != null) {
                locationJson.putOpt("capital", captial);
            }
            
            if (city != null) {
                locationJson.putOpt("city", city);
            }
            
            if (district != null) {
                locationJson.putOpt("district", district);
            }
            
            if (cityCode != null) {
                locationJson.putOpt("citycode", cityCode);
            }
            
            if (adcode != null) {
                locationJson.putOpt("adcode", adcode);
            }
            
            if (address != null) {
                locationJson.putOpt("address", address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isSave = false;
        }
        // The success time is recorded only after the JSON is stored, so the throttle reflects
        // saved data.
        if (isSave) {
            String locationString = locationJson.toString();
            AppPrefs.get(mContext).setLocaitonInfo(locationString);
            // This pattern matches DateUtil's default, so locationSuccessIsOneHourInner can parse
            // the time back.
            String lst = DateUtil.getMessageSMillonSecond(System.currentTimeMillis()); 
            setLocationSuccessTime(lst);
        }
    }
    
    public void registGetLocationSucessListener(GetLocationSucessListener listener) {
        // Membership is judged with equals, so the same listener registered twice is called once.
        if (!mGetLocationSucessListener.contains(listener)) {
            mGetLocationSucessListener.add(listener);
        }
    }
    
    public void unregistGetLocationSucessListener(GetLocationSucessListener listener) {
        if (mGetLocationSucessListener.contains(listener)) {
            mGetLocationSucessListener.remove(listener);
        }
    }
    
    private void notificationAllListener(boolean isSuccess) {
        if (mGetLocationSucessListener.size() > 0) {
            // A copy is walked, so a listener may register or unregister inside its callback.
            for (GetLocationSucessListener item : new ArrayList<GetLocationSucessListener>(mGetLocationSucessListener)) {
                item.getLocationSucessRefresh(isSuccess);
            }
        }
    }
    
    private void setLocationSuccessTime(String lst) {
        mLocationSuccessTime = lst;
        // Writes to memory and to preferences, so a new instance still sees the time through
        // getLocationSuccessTime.
        ImportDataPrefs.get(mContext).setLocationSuccessTime(lst);
    }
    
    private String getLocationSuccessTime() {
        String tempLocationSuccessTime = null;
        if (this.mLocationSuccessTime != null) {
            tempLocationSuccessTime = this.mLocationSuccessTime;
        } else {
            // The value is read once from preferences and cached; it can stay null when nothing
            // has been stored.
            this.mLocationSuccessTime = ImportDataPrefs.get(mContext).getLocationSuccessTime();
            tempLocationSuccessTime = this.mLocationSuccessTime;
        }
        return tempLocationSuccessTime;
    }
    
    /**
     * True only when a stored time parses, lies today or yesterday, and is under one hour old. A
     * time saved at 10:30 gives true at 11:10 and false at 11:40.
     */
    public boolean locationSuccessIsOneHourInner() {
        String lst = getLocationSuccessTime();
        if (StringUtils.isNotEmpty(lst)) {
            return DateUtil.isInputHourInner(lst, 1);
        } else {
            return false;
        }
    }
    
    /**
     * Receives true after a valid fix has been saved, and false for any failed or rejected fix.
     */
    public interface GetLocationSucessListener {
        /**
         * 
         * @Title: getLocationSucessRefresh
         * @Description: 位置定位结果回调
         */
        public void getLocationSucessRefresh(boolean isSuccess);

    }
}
