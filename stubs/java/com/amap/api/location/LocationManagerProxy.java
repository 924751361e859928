// Stand-in for the AMap location library's LocationManagerProxy. There is no AMap service here, so
// the device's fix is read from the private SharedPreferences file "amap_stub_location", keys
// latitude and longitude (decimal degrees, as String, float or double) and province, city,
// district, cityCode, adCode, address (String). Each requestLocationData call reports one fix to
// the listener's onLocationChanged(AMapLocation), posted on the main thread. Without latitude and
// longitude in that file it reports an AMapLocation whose error code is 12 (no location).
// A test writes the file before the request is made.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class LocationManagerProxy {

	public static final String PREFS_NAME = "amap_stub_location";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	// Only the stored network fix exists here, so GPS on or off changes nothing.
	public void setGpsEnable(boolean enable) {
	}

	/**
	 * minTime and minDistance are ignored: this stub reports one fix per call, while AMap keeps
	 * reporting fixes at that interval until updates are removed.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final AMapLocation location = readFix(provider);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	private AMapLocation readFix(String provider) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Map<String, ?> values = prefs.getAll();
		AMapLocation location = new AMapLocation(provider);
		String latitude = value(values, "latitude");
		String longitude = value(values, "longitude");
		try {
			location.setLatitude(Double.parseDouble(latitude));
			location.setLongitude(Double.parseDouble(longitude));
		} catch (RuntimeException e) {
			location.setAMapException(new AMapLocException(
					AMapLocException.ERROR_CODE_NO_LOCATION, "no location"));
			return location;
		}
		location.setTime(System.currentTimeMillis());
		location.setProvince(value(values, "province"));
		location.setCity(value(values, "city"));
		location.setDistrict(value(values, "district"));
		location.setCityCode(value(values, "cityCode"));
		location.setAdCode(value(values, "adCode"));
		location.setAddress(value(values, "address"));
		return location;
	}

	private static String value(Map<String, ?> values, String key) {
		Object value = values.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
