/*
 * Static helpers used across the app: process and CPU info, the saved location, hiding the
 * keyboard, phone number checks, image loading defaults, turning picture Uris into file paths,
 * EXIF rotation, the cache directory and the new-message notification. The helpers work on their
 * own, except that getImageAbsolutePath uses getDataColumn for content queries. readPictureDegree
 * and rotaingImageView are used together when a photo has to be turned upright.
 */
package com.lorrobex.zhixiaoer.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.salesuite.saf.http.rest.RestUtil;
import cn.salesuite.saf.utils.StringUtils;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.AppPrefs;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;
import com.lorrobex.zhixiaoer.httpresponse.LocationInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 类ToolsCommonUtils是应用中通用的工具方法
 */
public class ToolsCommonUtils {

	/**
	 * Every new-message notification uses this id, so a new one replaces the one already shown.
	 */
	private static final int NEW_MESSAGE_NOTIFICATION_ID = 1000;

	// 中国大陆11位手机号
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Built once by getUserHeadImageOptions and reused after that.
	 */
	private static DisplayImageOptions sUserHeadImageOptions;

	/**
	 * 获得当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		// Looks through the running processes for the one whose pid matches this process. Returns
		// null when the service, the list or a match is missing.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * 获得CPU的核数
	 */
	public static int getNumCores() {
		// Counts the processors available to the runtime, which can be fewer than the device has.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 获得保存的定位信息，没有时返回null
	 */
	public static LocationInfo getLocationInfo() {
		// The location is stored as JSON text; an empty value and one that fails to parse both
		// give null.
		String locationString = AppPrefs.get(ZhiXiaoErApp.getInstance()).getLocationInfo();
		if (StringUtils.isEmpty(locationString)) {
			return null;
		}
		try {
			return RestUtil.parseAs(LocationInfo.class, locationString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 隐藏输入法
	 */
	public static void hintInputMethodManager(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 是否是手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		// Matches 11 digits that start with 1 followed by 3 to 9. A number whose second digit is
		// 2, or one with spaces or a leading +86, does not match.
		return MOBILE_PATTERN.matcher(mobiles).matches();
	}

	/**
	 * 用户头像的显示参数
	 */
	public static DisplayImageOptions getUserHeadImageOptions() {
		if (sUserHeadImageOptions == null) {
			// The same default head is shown while loading, for an empty address and on failure.
			// RGB_565 takes 2 bytes per pixel instead of 4.
			sUserHeadImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_default_head)
					.showImageForEmptyUri(R.drawable.user_default_head)
					.showImageOnFail(R.drawable.user_default_head)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return sUserHeadImageOptions;
	}

	/**
	 * 没有公司logo时，按职位类型显示默认的图片
	 */
	public static void setDefaultJobTypeImage(ImageView imageView, String typeId) {
		int resId;
		// The constants are on the left of equals, so a null typeId falls through to the promotion
		// image.
		if (Constant.JOB_TYPE_MODE.equals(typeId)) {
			resId = R.drawable.job_type_model_head;
		} else if (Constant.JOB_TYPE_CUSTOM_SERVER.equals(typeId)) {
			resId = R.drawable.job_type_custom_server_head;
		} else if (Constant.JOB_TYPE_SEND_PAPER.equals(typeId)) {
			resId = R.drawable.job_type_send_paper_head;
		} else if (Constant.JOB_TYPE_IT.equals(typeId)) {
			resId = R.drawable.job_type_it_head;
		} else if (Constant.JOB_TYPE_SCHOOL_MANAGER.equals(typeId)) {
			resId = R.drawable.job_type_school_manager_head;
		} else {
			resId = R.drawable.job_detail_promotion_head;
		}
		// 列表中复用的View可能还在加载别的logo
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setImageResource(resId);
	}

	/**
	 * 获得图片Uri对应的文件路径，4.4以上的系统使用
	 */
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		// Document Uris from the system picker need their id decoded for each provider; other Uris
		// go to the content and file branches below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, imageUri)) {
			String authority = imageUri.getAuthority();
			String docId = DocumentsContract.getDocumentId(imageUri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Example: the id "primary:DCIM/a.jpg" gives the external storage root plus
				// "/DCIM/a.jpg". Ids on any other volume give null.
				String[] split = docId.split(":");
				if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// Ids that start with "raw:" already hold the path. Any other id must be a number,
				// which is appended to the public downloads Uri; anything else gives null.
				if (docId.startsWith("raw:")) {
					return docId.substring("raw:".length());
				}
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Example: the id "image:42" queries the images table for _ID 42. The type before
				// the colon is not checked.
				String[] split = docId.split(":");
				if (split.length > 1) {
					return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
				}
			}
			// A document from any other provider gives null.
			return null;
		}
		if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		}
		if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Reads the DATA column of the first matching row. No row, a missing column or a
			// provider error each give null, and the cursor is closed in every case.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped. Flipped or transposed orientations, a
			// missing tag and an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Any multiple of 360, including 0 and -360, returns the same bitmap untouched.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// When a new bitmap was made, the source is recycled, so callers must use only the
		// returned bitmap afterwards. Example: when readPictureDegree gives 90, a 400x300 photo
		// comes back as 300x400.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 获得缓存目录，有外部存储时在外部存储的缓存目录下，目录不存在时创建
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheRoot = null;
		// The external cache is used when storage is mounted and the app gets a directory there;
		// otherwise the internal cache is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheRoot = context.getExternalCacheDir();
		}
		if (cacheRoot == null) {
			cacheRoot = context.getCacheDir();
		}
		File dir = new File(cacheRoot.getPath() + File.separator + uniqueName);
		// A failed mkdirs is not reported here; BitmapUtil checks isDirectory itself.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 在状态栏显示新消息通知，点击打开target；按设置决定是否推送、声音和振动
	 */
	public static void setNotiTypeNewMessages(Context context, int smallIconRes, String title, String content,
			Class<?> target) {
		AppPrefs appPrefs = AppPrefs.get(context);
		// A value of 0 means push is turned off, and no notification is shown.
		if (appPrefs.getPrivatePushMessageSwitch() == 0) {
			return;
		}
		Intent intent = new Intent(context, target);
		// CLEAR_TOP with SINGLE_TOP brings an existing target instance to the front instead of
		// stacking a new one. NEW_TASK is needed because context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with UPDATE_CURRENT reuses one PendingIntent for each target and replaces
		// its extras. FLAG_IMMUTABLE exists from API 23, so it is added only from that level on.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

		// Sound and vibration are each turned on only when their switch is 1; with neither, the
		// notification is silent.
		int defaults = 0;
		if (appPrefs.getMessageVoidTipSwitch() == 1) {
			defaults |= android.app.Notification.DEFAULT_SOUND;
		}
		if (appPrefs.getMessageVibritionSwitch() == 1) {
			defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(smallIconRes)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setAutoCancel(true)
				.setDefaults(defaults)
				.setContentIntent(pendingIntent);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.notify(NEW_MESSAGE_NOTIFICATION_ID, builder.build());
		}
	}
}
