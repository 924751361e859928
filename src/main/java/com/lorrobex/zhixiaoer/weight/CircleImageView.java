package com.lorrobex.zhixiaoer.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * The picture is drawn as ImageView draws it (centre-cropped unless the layout sets a scale type)
 * and everything outside the largest circle inside the padding is cut away.
 */
public class CircleImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init(null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		// A scale type given in the layout XML is kept. Otherwise centre crop makes the picture
		// fill the circle.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		mMaskPaint.setColor(Color.BLACK);
		// Paints over the outside of the circle and removes what is there.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// Inverse fill makes the circle path cover everything outside the circle, so DST_OUT
		// erases only the corners.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (getDrawable() == null || width <= 0 || height <= 0) {
			return;
		}
		// Example: 100x80 content with 10 px left and top padding gives radius 40 and centre (60,
		// 50).
		float radius = Math.min(width, height) / 2f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The image goes to an offscreen layer first, so the mask clears only the image pixels.
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		mMaskPath.reset();
		mMaskPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.drawPath(mMaskPath, mMaskPaint);
		// Restoring composites the masked layer back onto the view's canvas.
		canvas.restoreToCount(saveCount);
	}
}
