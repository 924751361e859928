// Stand-in for the SAF library's SAFApp: an Application that keeps its instance and, in onCreate,
// the device model, Android version and Settings.Secure.ANDROID_ID (null when the device has none).
package cn.salesuite.saf.app;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

public class SAFApp extends Application {

	private static SAFApp mInstance;

	private String mFileDir;

	public String deviceid;
	public String mobileType;
	public String osVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mobileType = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static SAFApp getInstance() {
		return mInstance;
	}

	public void setFileDir(String fileDir) {
		mFileDir = fileDir;
	}
}
