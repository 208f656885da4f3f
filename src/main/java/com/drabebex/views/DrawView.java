/*
 * Records finger strokes as paths and paints them over whatever lies below. A touch-down starts a
 * new path with its own Paint, moves and the lift extend it, and onDraw replays every stroke in
 * order. Undo and clear drop entries from both lists together; the colour comes from shared
 * preferences and the width from setStrokeWidth.
 */
package com.drabebex.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the finger's strokes over the photo while enabled; while disabled it lets touches through. Each stroke
 * keeps the colour and width that were set when it began.
 */
public class DrawView extends View {
	/**
	 * Parallel lists: the paint at index i draws the path at index i, so every add or remove must
	 * touch both.
	 */
	private final ArrayList<Path> mPaths = new ArrayList<Path>();
	private final ArrayList<Paint> mPaints = new ArrayList<Paint>();
	private int mColor = Color.BLACK;
	private int mStrokeWidth = 10;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once here, so the first stroke already uses any colour stored earlier.
		changePaintColor();
	}

	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
	}

	/**
	 * Takes the colour that the palette stored in the "Drabebex" preferences.
	 */
	public void changePaintColor() {
		SharedPreferences preferences = getContext().getSharedPreferences("Drabebex", Context.MODE_PRIVATE);
		// A missing key reads as 0, so without a stored choice the colour is black.
		mColor = Color.rgb(preferences.getInt("selected_color_r", 0), preferences.getInt("selected_color_g", 0),
				preferences.getInt("selected_color_b", 0));
	}

	public void onClickUndo() {
		if (!mPaths.isEmpty()) {
			mPaths.remove(mPaths.size() - 1);
			mPaints.remove(mPaints.size() - 1);
			invalidate();
		}
	}

	public void clearCanvas() {
		mPaths.clear();
		mPaints.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn in the order made, so a later stroke covers an earlier one where they cross.
		for (int i = 0; i < mPaths.size(); i++) {
			canvas.drawPath(mPaths.get(i), mPaints.get(i));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning false lets the touch reach the views under this one.
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A fresh Paint per stroke freezes the current colour and width, so later changes
			// leave earlier strokes as they were.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(mColor);
			paint.setStrokeWidth(mStrokeWidth);
			Path path = new Path();
			path.moveTo(x, y);
			mPaths.add(path);
			mPaints.add(paint);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Move and lift both extend the newest path to the finger.
			mPaths.get(mPaths.size() - 1).lineTo(x, y);
			break;
		default:
			// Other actions are consumed without a redraw.
			return true;
		}
		invalidate();
		return true;
	}
}
