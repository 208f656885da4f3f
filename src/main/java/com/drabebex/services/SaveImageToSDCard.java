package com.drabebex.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.drabebex.interfaces.AsyncCallListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as a JPEG file into <external storage>/CameraL, the folder the gallery lists, and answers its
 * path, or the error through onErrorReceived.
 */
public class SaveImageToSDCard extends AsyncTask<Bitmap, Void, String> {
	private AsyncCallListener mAsyncCallListener;
	private String mError;

	/**
	 * The context is the caller's; the external storage folder needs none.
	 */
	public SaveImageToSDCard(Context context) {
	}

	public void setAsyncCallListerner(AsyncCallListener asyncCallListener) {
		mAsyncCallListener = asyncCallListener;
	}

	@Override
	protected String doInBackground(Bitmap... bitmaps) {
		File folder = new File(Environment.getExternalStorageDirectory(), "CameraL");
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new Exception("cannot create " + folder);
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (!bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					throw new Exception("cannot encode the picture");
				}
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			mError = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (path != null) {
			mAsyncCallListener.onResponseReceived(path);
		} else {
			mAsyncCallListener.onErrorReceived(mError);
		}
	}
}
