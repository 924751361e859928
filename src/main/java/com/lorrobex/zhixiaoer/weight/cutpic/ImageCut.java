package com.lorrobex.zhixiaoer.weight.cutpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁剪
 * Set the picture with setImageBitmap, then call setupView: the picture can be dragged with one
 * finger and zoomed with two under a square crop window in the middle of the view, and it always
 * covers the window. onClip returns what the window shows, at the window's pixel size.
 */
public class ImageCut extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	// 裁剪框占短边的比例
	private static final float CLIP_RATIO = 0.8f;
	/**
	 * Zoom is limited to 4 times the smallest scale at which the picture still covers the window.
	 */
	private static final float MAX_ZOOM = 4f;

	private final Matrix mMatrix = new Matrix();
	// 裁剪框，内容坐标（不含padding）
	private final RectF mClipRect = new RectF();
	private final RectF mTempRect = new RectF();
	private final float[] mValues = new float[9];
	private final Paint mShadePaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * mSetup means setupView was called; mMatrixReady means the picture is placed. Touch handling
	 * and the overlay work only once it is ready.
	 */
	private boolean mSetup = false;
	private boolean mMatrixReady = false;
	private float mMinScale = 1f;
	private int mMode = NONE;
	private float mLastX, mLastY, mLastDistance;

	public ImageCut(Context context) {
		super(context);
		init();
	}

	public ImageCut(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageCut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mShadePaint.setColor(0x99000000);
		mShadePaint.setStyle(Paint.Style.FILL);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Turns on moving and zooming for the picture set before. It may be called before layout: the
	 * picture is placed once the view has its size.
	 */
	public void setupView() {
		setScaleType(ScaleType.MATRIX);
		mSetup = true;
		// Cleared so a newly set picture is placed again.
		mMatrixReady = false;
		if (getWidth() > 0 && getHeight() > 0) {
			initMatrix();
		} else {
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Placed again on every size change, which drops any move or zoom already made.
		if (mSetup && (changed || !mMatrixReady)) {
			initMatrix();
		}
	}

	/**
	 * Places the crop window in the middle and fits the picture in the view, enlarged when needed
	 * so it covers the window, centred on the window.
	 */
	private void initMatrix() {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// Example: 1080x1600 content gives side 864 and a window from (108, 368) to (972, 1232).
		float side = Math.min(width, height) * CLIP_RATIO;
		mClipRect.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f,
				(height + side) / 2f);

		// The smallest scale that covers the window. For a 2000x1000 picture and side 864, this is
		// max(0.432, 0.864) = 0.864.
		mMinScale = Math.max(side / dw, side / dh);
		// The start scale fits the picture in the view but never goes below mMinScale. In the same
		// example, the fit scale of 0.54 is raised to 0.864.
		float scale = Math.max(mMinScale, Math.min((float) width / dw, (float) height / dh));
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(mClipRect.centerX() - dw * scale / 2f,
				mClipRect.centerY() - dh * scale / 2f);
		setImageMatrix(mMatrix);
		mMatrixReady = true;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the picture is placed, touches get the default ImageView handling.
		if (!mMatrixReady) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMode = DRAG;
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mLastDistance = distance(event);
			// Fingers under 10 px apart do not start a zoom, so the ratio is never taken against a
			// tiny distance.
			if (mLastDistance > 10f) {
				mMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				float x = event.getX();
				float y = event.getY();
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				mLastX = x;
				mLastY = y;
				keepClipCovered();
			} else if (mMode == ZOOM && event.getPointerCount() >= 2) {
				float newDistance = distance(event);
				if (newDistance > 10f) {
					// The pinch centre is moved into content coordinates, the space the image
					// matrix maps into; drag deltas need no such shift.
					zoom(newDistance / mLastDistance, (event.getX(0) + event.getX(1)) / 2f
							- getPaddingLeft(), (event.getY(0) + event.getY(1)) / 2f
							- getPaddingTop());
					mLastDistance = newDistance;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指继续拖动
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mMode = DRAG;
			mLastX = event.getX(remaining);
			mLastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			break;
		default:
			break;
		}
		return true;
	}

	private void zoom(float factor, float px, float py) {
		mMatrix.getValues(mValues);
		// Scaling is always uniform, so the X scale stands for both axes.
		float current = mValues[Matrix.MSCALE_X];
		float target = current * factor;
		// Clamps the factor so the resulting scale stays between mMinScale and MAX_ZOOM times it.
		if (target < mMinScale) {
			factor = mMinScale / current;
		} else if (target > mMinScale * MAX_ZOOM) {
			factor = mMinScale * MAX_ZOOM / current;
		}
		mMatrix.postScale(factor, factor, px, py);
		keepClipCovered();
	}

	/**
	 * Moves the picture back so it covers the whole crop window.
	 */
	private void keepClipCovered() {
		Drawable drawable = getDrawable();
		mTempRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(mTempRect);
		float dx = 0;
		float dy = 0;
		if (mTempRect.left > mClipRect.left) {
			dx = mClipRect.left - mTempRect.left;
		} else if (mTempRect.right < mClipRect.right) {
			dx = mClipRect.right - mTempRect.right;
		}
		if (mTempRect.top > mClipRect.top) {
			dy = mClipRect.top - mTempRect.top;
		} else if (mTempRect.bottom < mClipRect.bottom) {
			dy = mClipRect.bottom - mTempRect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mMatrixReady) {
			return;
		}
		float left = getPaddingLeft() + mClipRect.left;
		float top = getPaddingTop() + mClipRect.top;
		float right = getPaddingLeft() + mClipRect.right;
		float bottom = getPaddingTop() + mClipRect.bottom;
		// 裁剪框外变暗
		canvas.drawRect(0, 0, getWidth(), top, mShadePaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, top, left, bottom, mShadePaint);
		canvas.drawRect(right, top, getWidth(), bottom, mShadePaint);
		canvas.drawRect(left, top, right, bottom, mBorderPaint);
	}

	/**
	 * 返回裁剪框内的图片
	 */
	public Bitmap onClip() {
		// The output is the window's pixel size, not the source's. For example, side 864 gives an
		// 864x864 bitmap whatever the picture's resolution.
		int side = Math.round(mClipRect.width());
		Bitmap clip = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clip);
		// White shows under any transparent parts of the picture.
		canvas.drawColor(Color.WHITE);
		// Makes the window's top left corner the origin, then applies the same matrix used on
		// screen.
		canvas.translate(-mClipRect.left, -mClipRect.top);
		canvas.concat(mMatrix);
		getDrawable().draw(canvas);
		return clip;
	}
}
