/*
 * Stand-in for Google Mobile Ads' AdView, which no registry here serves: a plain banner view that shows no ad and
 * only logs the requests it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("AdView", "loadAd " + adRequest);
	}
}
