package com.drabebex.interfaces;

/**
 * A pager page that is told when it is shown, so it can reload what it displays.
 */
public interface UpdateableFragmentInterface {
	void onUpdate(Object object);
}
