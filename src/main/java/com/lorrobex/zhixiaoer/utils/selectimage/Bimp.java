/*
 * Holds the paths picked for a post in the shared static list drr, and decodes an image file to a
 * Bitmap that has been shrunk by a power of two so that neither side exceeds a limit.
 */
package com.lorrobex.zhixiaoer.utils.selectimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择的图片，和按尺寸缩小读取图片
 */
public class Bimp {

	// 默认的图片最大边长
	private static final int DEFAULT_MAX_SIDE = 1000;

	// 选择的图片路径，最多9张
	public static List<String> drr = new ArrayList<String>();

	/**
	 * Uses the default limit of 1000 pixels per side.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return revitionImageSize(path, DEFAULT_MAX_SIDE);
	}

	/**
	 * 按2的倍数缩小读取图片，使宽高都不超过maxSide
	 */
	public static Bitmap revitionImageSize(String path, int maxSide) throws IOException {
		// The file is decoded twice: once for its size only, then again at the chosen scale, which
		// is why the stream is opened a second time.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sampleSize = 1;
		// For a 4000x3000 image and a limit of 1000, the loop tries 1, then 2 (2000x1500), then 4
		// (1000x750), and stops at 4.
		while ((options.outWidth / sampleSize) > maxSide || (options.outHeight / sampleSize) > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		in = new BufferedInputStream(new FileInputStream(path));
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				// A file the decoder cannot read comes back as an IOException, not as null.
				throw new IOException("cannot read picture " + path);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}
}
