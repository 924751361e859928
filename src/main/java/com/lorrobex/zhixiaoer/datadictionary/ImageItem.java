/*
 * One picture, with an id, a thumbnail path, a full path and a selection flag; it is Serializable,
 * so Java serialization can write it whole with a fixed version id.
 */
package com.lorrobex.zhixiaoer.datadictionary;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -3613750090880810573L;
	public boolean isSelected = false;
    public String imageId;//图片在系统数据库中的id值
    public String thumbnailPath;//缩略图路径
    public String imagePath;//原图路径
}
