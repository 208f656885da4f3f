/*
 * Small working replacement for Google Play services' GoogleApiClient, which no registry here serves: it holds the
 * context and connects at once, calling back onConnected.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		mContext = context;
		mCallbacks = callbacks;
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		for (ConnectionCallbacks callbacks : mCallbacks) {
			callbacks.onConnected(null);
		}
	}

	/** Nothing is held between calls, so there is nothing to let go. */
	public void disconnect() {
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context mContext;
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mCallbacks);
		}
	}
}
