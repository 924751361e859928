// Stand-in for the AMap location library's error object: getErrorCode() is 0 on success,
// ERROR_CODE_NO_LOCATION (12) when no fix is available.
package com.amap.api.location;

public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int ERROR_CODE_SUCCESS = 0;
	public static final int ERROR_CODE_NO_LOCATION = 12;

	private final int mErrorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
