// Stand-in for the SAF library's ToastUtils: shows a short toast, or nothing when the activity is
// null (a detached fragment's getActivity()).
package cn.salesuite.saf.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

	public static void showShort(Activity activity, int resId) {
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Activity activity, String message) {
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
