/*
 * Saves a bitmap as a JPEG in the app's upload cache directory and reports the outcome as one of
 * the Constant.SAVE_HEAD_IMG_* codes.
 */
package com.lorrobex.zhixiaoer.utils;

import android.graphics.Bitmap;

import com.lorrobex.zhixiaoer.app.ZhiXiaoErApp;
import com.lorrobex.zhixiaoer.app.config.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存相关的方法
 */
public class BitmapUtil {

	/**
	 * 把图片以JPEG保存到上传缓存目录下，文件名为name.jpg，已有的文件会被覆盖。
	 * 
	 * @return Constant.SAVE_HEAD_IMG_* 结果码
	 */
	public static int saveHeadImgToCache(Bitmap bmp, String name, int quality) {
		if (bmp == null) {
			return Constant.SAVE_HEAD_IMG_OTHER_ERROR;
		}
		// getDiskCacheDir tries to create the directory; if it is still not a directory, storage
		// is treated as not ready.
		File dir = ToolsCommonUtils.getDiskCacheDir(ZhiXiaoErApp.getInstance(), "/zxer/uploadcache");
		if (!dir.isDirectory()) {
			return Constant.SAVE_HEAD_IMG_CARD_UNREADY_ERROR;
		}
		File file = new File(dir, name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// quality is passed straight to Bitmap.compress, where 0 gives the smallest file and
			// 100 the best image.
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			return Constant.SAVE_HEAD_IMG_SUCCESS;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return Constant.SAVE_HEAD_IMG_CARD_UNREADY_ERROR;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return Constant.SAVE_HEAD_IMG_LOW_MEMORY_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			return Constant.SAVE_HEAD_IMG_OTHER_ERROR;
		} finally {
			// out is still null when opening the file failed, so there is nothing to close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
