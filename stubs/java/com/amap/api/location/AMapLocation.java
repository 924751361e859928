// Stand-in for the AMap location library's AMapLocation: an android.location.Location with the
// address fields of the fix and a never-null error object (code 0 on success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private AMapLocException mException;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String mCityCode;
	private String mAdCode;
	private String mAddress;

	public AMapLocation(String provider) {
		super(provider);
		mException = new AMapLocException(AMapLocException.ERROR_CODE_SUCCESS, "success");
	}

	public AMapLocException getAMapException() {
		return mException;
	}

	void setAMapException(AMapLocException exception) {
		mException = exception;
	}

	public String getProvince() {
		return mProvince;
	}

	void setProvince(String province) {
		mProvince = province;
	}

	public String getCity() {
		return mCity;
	}

	void setCity(String city) {
		mCity = city;
	}

	public String getDistrict() {
		return mDistrict;
	}

	void setDistrict(String district) {
		mDistrict = district;
	}

	public String getCityCode() {
		return mCityCode;
	}

	void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public String getAdCode() {
		return mAdCode;
	}

	void setAdCode(String adCode) {
		mAdCode = adCode;
	}

	public String getAddress() {
		return mAddress;
	}

	void setAddress(String address) {
		mAddress = address;
	}
}
