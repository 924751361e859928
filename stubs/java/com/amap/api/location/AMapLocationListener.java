// Stand-in for the AMap location library's AMapLocationListener: the platform LocationListener
// callbacks plus onLocationChanged(AMapLocation), which receives the fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
