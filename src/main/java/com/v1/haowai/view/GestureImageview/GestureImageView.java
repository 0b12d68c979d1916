/*
 * Drives the image through one Matrix, mMatrix. fitImage resets it to the fitted scale mFitScale
 * and centres the image whenever the drawable or the view size changes, while the scale and
 * gesture detectors fed from onTouchEvent change it by pinching and scrolling. After each such
 * change applyMatrix moves the image back so it stays centred while smaller than the view and
 * leaves no gap while larger. The current zoom is read back from the matrix, with mFitScale as the
 * lower limit and four times it as the upper.
 */
package com.v1.haowai.view.GestureImageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that starts fitted to the view and can be pinched up to four times larger and dragged
 * while enlarged. A double tap goes back to the fitted size; a single tap is a click.
 */
public class GestureImageView extends ImageView {
	/**
	 * Upper limit as a multiple of the fitted scale, not of the image's own pixel size.
	 */
	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix = new Matrix();
	/**
	 * Scale at which the whole image just fits: the minimum zoom, and the threshold above which
	 * the image counts as enlarged.
	 */
	private float mFitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The requested scale is clamped to mFitScale..4·mFitScale and the matrix scaled
				// by its ratio to the current one; example: fit 0.5, current 1.8, factor 1.25 asks
				// for 2.25, clamped to 2.0, so the matrix scales by 2.0/1.8 about the pinch focus.
				float scale = getScale();
				float factor = detector.getScaleFactor();
				float target = Math.max(mFitScale, Math.min(scale * factor, mFitScale * MAX_SCALE));
				mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging does nothing at fitted size; distanceX is the previous x minus the
				// current one, so its negation moves the image with the finger.
				if (getScale() > mFitScale) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fitImage();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed only after the double-tap timeout, so a double tap never also counts
				// as a click.
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// fitImage does nothing while the view has no size yet; onSizeChanged fits again once it
		// has one.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While enlarged the image keeps the drag; at fitted size a pager around it may swipe.
		if (getParent() != null) {
			// More than one pointer also keeps the events here, so a pinch that starts at fitted
			// size is not taken over by the parent.
			getParent().requestDisallowInterceptTouchEvent(getScale() > mFitScale || event.getPointerCount() > 1);
		}
		return true;
	}

	/** Centres the whole image in the view. */
	private void fitImage() {
		Drawable d = getDrawable();
		// Nothing can be fitted without a drawable, a laid-out view, and a positive intrinsic
		// size.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Example: a 1000x500 image in a 500x800 view gives min(0.5, 1.6) = 0.5, so it shows at
		// 500x250 and is moved down by (800 - 250) / 2 = 275.
		mFitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only the x scale is read because every scaling here is equal on both axes.
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the image inside the view: centred where smaller, edge to edge where larger. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The rect now holds the image's bounds on screen, in view coordinates.
		mMatrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= getWidth()) {
			// Example: a 300 px wide image whose left is 50 in a 500 px view gets dx = 100 - 50 =
			// 50, which moves its left edge to 100.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// A larger image with a gap on one side is pulled back so that edge meets the view's
			// edge.
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
