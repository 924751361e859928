/*
 * Downloads an APK from the "url" extra to the external storage root under a fixed file name.
 * Progress is shown in one status-bar notification, and the package installer is launched when the
 * download finishes. onHandleIntent checks storage, then sets up mNotifyManager and mBuilder,
 * which refreshProgress later reads. Only after that does it call downFile, which runs the HTTP
 * GET on a separate thread. refreshProgress interprets its argument as 100 for done, -1 for
 * failure, or otherwise a percentage.
 */
package com.lorrobex.zhixiaoer.server;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.lorrobex.zhixiaoer.R;
import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadIntentService extends IntentService {
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private String mDownloadPath;

	public DownloadIntentService() {
		super("DownloadIntentService");
		// Storage state is checked once, at construction; a null path makes onHandleIntent stop
		// early.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mDownloadPath = Environment.getExternalStorageDirectory().getPath();
		} else {
			mDownloadPath = null;
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (mDownloadPath == null) {
			Toast.makeText(ZhiXiaoErApp.getInstance(), "请检查存储卡是否存在!", Toast.LENGTH_SHORT).show();
			return;
		}
		String urlpath = intent.getStringExtra("url");
		mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(getString(R.string.app_name))
				.setTicker(getString(R.string.new_version_downloading)).setContentText("准备下载职小二")
				.setSmallIcon(R.drawable.ic_launcher);
		// Must follow the builder setup, because refreshProgress uses both fields from the
		// download thread.
		downFile(urlpath);
	}

	void downFile(final String url) {
		// The transfer runs on its own thread, so onHandleIntent returns as soon as it is started.
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = null;
				try {
					get = new HttpGet(url);
				} catch (Exception e1) {
					refreshProgress(-1);
				}

				HttpResponse response;
				try {
					response = client.execute(get);
					StatusLine status = response.getStatusLine();
					if (status.getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						long length = entity.getContentLength();
						InputStream is = null;
						FileOutputStream fileOutputStream = null;
						int countLength = 0;
						int i = 0;
						// An unknown (-1) or zero content length is reported as failure, since the
						// percentage below divides by length.
						if (length > 0) {
							is = entity.getContent();
						} else {
							refreshProgress(-1);
							return;
						}

						if (is != null) {
							File file = new File(mDownloadPath, "ZHIXER.apk");
							// Any earlier download with the same name is replaced.
							if (file.exists()) {
								file.delete();
							}
							fileOutputStream = new FileOutputStream(file);
							byte[] buf = new byte[1024];
							int ch = -1;
							// Reads 1024-byte chunks until read returns -1.
							do {
								ch = is.read(buf);
								if (ch == -1) {
									break;
								}
								fileOutputStream.write(buf, 0, ch);

								countLength += ch;
								i += ch;

								// Computed in float, then truncated; for example, 3,000,000 of
								// 4,000,000 bytes gives 75.
								int currentLength = (int) ((Float.valueOf((float) countLength) / Float
										.valueOf((float) length)) * 100);
								// i counts bytes since the last update, so the notification
								// refreshes about every 500 KB. The value 100 is left for the
								// completion call.
								if (currentLength != 100 && i > 500000) {
									Log.d("zhangyw", "----------------download file count =" + countLength
											+ "   current length =" + length);
									i = 0;
									refreshProgress(currentLength);
								}

							} while (true);

						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						// Sent only after the stream ends and the file is closed, so the installer
						// sees a complete file.
						refreshProgress(100);

					}// 如果服务器状态码不是200，则说明HTTP访问失败
					else {
						refreshProgress(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					refreshProgress(-1);
				}
			}
		}.start();
	}

	private void refreshProgress(int progress) {
		if (progress == 100) {
			// Auto-cancel dismisses the finished notification when it is tapped. Its contentIntent
			// opens the installer.
			mBuilder.setAutoCancel(true);
			mBuilder.setTicker("下载完成").setContentText("下载完成").setProgress(0, 0, false);
			Notification n = mBuilder.build();
			n.contentIntent = getUpdateIntent();
			// The same id 0 is used for every state, so each update replaces the previous
			// notification.
			mNotifyManager.notify(0, n);
			// Also starts the installer right away, besides the tap action.
			update();
		} else if (progress != -1) {
			mBuilder.setContentText("已经下载  " + progress + " %").setProgress(100, progress, false);
			mNotifyManager.notify(0, mBuilder.build());
		} else if (progress == -1) {
			mBuilder.setTicker("下载失败").setContentText("下载失败").setProgress(0, 0, false);
			mNotifyManager.notify(0, mBuilder.build());
		}
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a Service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(mDownloadPath, "ZHIXER.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private PendingIntent getUpdateIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(mDownloadPath, "ZHIXER.apk")),
				"application/vnd.android.package-archive");
		// FLAG_ONE_SHOT lets the pending intent fire only once.
		return PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
	}

}
