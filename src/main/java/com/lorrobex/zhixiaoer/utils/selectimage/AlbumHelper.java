/*
 * Reads every image in the device's external media store and groups them into albums, newest image
 * first, each image carrying a thumbnail path. The single shared instance must get init before the
 * first getImagesBucketList call, since init supplies the ContentResolver that both queries use.
 * The album list is cached in mBucketList and rebuilt only when a caller asks for a refresh or
 * init has cleared it. buildImagesBucketList first loads all thumbnail paths keyed by image id,
 * then walks the image rows and files each row into its album.
 */
package com.lorrobex.zhixiaoer.utils.selectimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorrobex.zhixiaoer.datadictionary.ImageBucket;
import com.lorrobex.zhixiaoer.datadictionary.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读取图片，按相册分组
 */
public class AlbumHelper {

	/**
	 * Created on the first getHelper call and shared by every caller afterwards.
	 */
	private static AlbumHelper sInstance;

	private ContentResolver mContentResolver;

	/**
	 * Null means the next getImagesBucketList call rebuilds the list from the media store.
	 */
	private List<ImageBucket> mBucketList;

	private AlbumHelper() {
	}

	/**
	 * Synchronized so that two threads calling together cannot create two instances.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (sInstance == null) {
			sInstance = new AlbumHelper();
		}
		return sInstance;
	}

	public void init(Context context) {
		// The first resolver is kept, so later calls with another Context reuse it.
		if (mContentResolver == null) {
			mContentResolver = context.getContentResolver();
		}
		// 每次打开界面重新读取媒体库
		mBucketList = null;
	}

	/**
	 * 获得相册列表
	 * 
	 * @param refresh 为true时重新读取媒体库
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Without refresh, callers get the same list object back until init clears it.
		if (refresh || mBucketList == null) {
			mBucketList = buildImagesBucketList();
		}
		return mBucketList;
	}

	private List<ImageBucket> buildImagesBucketList() {
		Map<String, String> thumbnails = getThumbnails();
		// A LinkedHashMap keeps albums in the order of their first row, and rows arrive newest
		// first, so the album holding the newest image comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				// getColumnIndexOrThrow throws if a column is absent; the finally block still
				// closes the cursor.
				int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows with no file path are skipped and are not counted in any album.
					if (path == null) {
						continue;
					}
					String id = cursor.getString(idIndex);
					String bucketId = cursor.getString(bucketIdIndex);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						// The album name is taken from the first row seen for that bucket id.
						bucket.bucketName = cursor.getString(bucketNameIndex);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.imagePath = path;
					// 没有缩略图时用原图
					String thumbnail = thumbnails.get(id);
					item.thumbnailPath = thumbnail != null ? thumbnail : path;
					bucket.imageList.add(item);
					// count is raised with each add, so it always equals imageList.size().
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		// If the query returns no cursor, this is an empty list.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/**
	 * 图片id对应的缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = mContentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		if (cursor != null) {
			try {
				int imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				while (cursor.moveToNext()) {
					// When one image id has several thumbnail rows, the last one read replaces the
					// earlier ones.
					thumbnails.put(cursor.getString(imageIdIndex), cursor.getString(dataIndex));
				}
			} finally {
				cursor.close();
			}
		}
		return thumbnails;
	}
}
