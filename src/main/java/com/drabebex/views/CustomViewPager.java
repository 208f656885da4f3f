package com.drabebex.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging can be turned off: while off it neither swipes nor takes the touch.
 */
public class CustomViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	public boolean getPagingEnabled() {
		return mPagingEnabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mPagingEnabled && super.onInterceptTouchEvent(event);
	}
}
