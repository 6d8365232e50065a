/*
 * An ImageView drawn through its own Matrix. fitCenter sets a base scale that fits the image
 * inside the view and centres it; pinch and double tap scale around a focus point through zoom,
 * and a drag translates the image. After every scale or move, fixTranslation centres an image
 * smaller than the view and pulls a larger one back so no gap shows at its edges. The matrix is
 * the single state shared by all gestures, and baseScale, recomputed when the bitmap or size
 * changes, is zoom's lower bound.
 */
package com.pelronor.android.ui.comm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件:图片居中适应控件大小显示,双指缩放(1 至 4 倍)、单指拖动、双击放大/还原。
 */
public class ZoomImageView extends ImageView {

	/**
	 * The ceiling is relative to baseScale, not absolute: a fit scale of 0.5 allows up to 2.0.
	 */
	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float baseScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// MATRIX scale type is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Scroll distances point against the finger's movement, so they are
						// negated to move the image with the finger.
						matrix.postTranslate(-dx, -dy);
						fixTranslation();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// The 1.01 margin absorbs float rounding so a fitted image counts as not
						// zoomed; with baseScale 0.5, a scale of 0.5 doubles to 1.0, and a scale
						// of 1.0 returns to fit.
						if (currentScale() > baseScale * 1.01f) {
							fitCenter();
						} else {
							zoom(2f, e.getX(), e.getY());
						}
						return true;
					}
				});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Refits on every new bitmap, so zoom and pan from the previous image are dropped.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// If the bitmap arrived before layout, fitCenter returned early on zero size; the first
		// real size applies it here.
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// While a pinch is in progress the gesture detector gets no events, so a pinch is not also
		// read as a drag.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always true, so the view keeps receiving the rest of each gesture.
		return true;
	}

	/** 图片居中并适应控件大小 */
	private void fitCenter() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// e.g. a 2000x1000 image in a 1080x1920 view: min(0.54, 1.92) = 0.54, giving 1080x540
		// placed 690 px from the top.
		baseScale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reading only the x-scale works because the matrix only ever gets uniform scales and
		// translations.
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		float scale = currentScale();
		// Clamps to between baseScale and 4 times baseScale, then applies only the ratio to the
		// current scale; e.g. base 0.5, current 1.0, factor 3 gives a target of 2.0 and a
		// post-scale of 2.
		float target = Math.max(baseScale, Math.min(scale * factor, baseScale * MAX_SCALE));
		matrix.postScale(target / scale, target / scale, x, y);
		fixTranslation();
	}

	/** 图片小于控件时居中,大于控件时不露出空白 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Mapping the drawable's bounds through the matrix gives its on-screen rectangle.
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// Centres the image when it is narrower than the view; when it is wider, it shifts only if
		// an edge has moved inside the view.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
