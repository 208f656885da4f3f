package com.drabebex.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen viewer's picture: shows it and zooms it around the fingers as they pinch.
 */
public class ImageViewTouch extends ImageView {
	private final ScaleGestureDetector mScaleDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// A pinch is kept from the pager; one finger still swipes it.
		if (event.getPointerCount() > 1) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
