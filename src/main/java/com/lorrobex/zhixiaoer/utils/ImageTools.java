/*
 * Scales bitmaps, writes them as PNG files and deletes image files by directory and name; each
 * method works on its own.
 */
package com.lorrobex.zhixiaoer.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、保存和删除
 */
public class ImageTools {

	/**
	 * 把图片缩放到指定的宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Scales to exactly width by height with filtering on, without keeping the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 把图片以PNG保存到dirPath目录下，文件名为photoName.png
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String photoName) {
		if (photoBitmap == null) {
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(dir, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value of 100 does not change the file size.
			if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
			}
		} catch (IOException e) {
			// A partly written file left by a failed write is removed.
			photoFile.delete();
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除dirPath目录下名为fileName的文件
	 */
	public static void deletePhotoAtPathAndName(String dirPath, String fileName) {
		if (dirPath == null || fileName == null || fileName.length() == 0) {
			return;
		}
		File file = new File(dirPath, fileName);
		// Only a regular file is deleted; a directory with the same name is left alone.
		if (file.isFile()) {
			file.delete();
		}
	}
}
