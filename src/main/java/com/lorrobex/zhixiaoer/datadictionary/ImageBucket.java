/*
 * An album: a bucket name, its images, and a count that starts at 0 and is set apart from the
 * list.
 */
package com.lorrobex.zhixiaoer.datadictionary;

import java.util.List;

/**
 * 相册实体类
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
