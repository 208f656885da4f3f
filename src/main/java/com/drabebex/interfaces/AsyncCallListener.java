package com.drabebex.interfaces;

/**
 * Receives the result of a background task on the main thread.
 */
public interface AsyncCallListener {
	void onResponseReceived(Object response);

	void onErrorReceived(String error);
}
