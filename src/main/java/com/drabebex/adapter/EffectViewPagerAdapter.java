/*
 * Turns a list of ColorPicker values into pager pages, one full-size plain View per colour, so
 * swiping the pager changes the tint over the photo beneath it.
 */
package com.drabebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drabebex.model.ColorPicker;

import java.util.ArrayList;

/**
 * The photo effects: one page per colour, each a see-through layer of that colour over the captured photo.
 */
public class EffectViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<ColorPicker> mColors;

	public EffectViewPagerAdapter(Context context, ArrayList<ColorPicker> colors) {
		mContext = context;
		mColors = colors;
	}

	@Override
	public int getCount() {
		// One page per list entry; an empty list gives a pager with no pages.
		return mColors.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ColorPicker color = mColors.get(position);
		View layer = new View(mContext);
		// Color.argb takes alpha first, so transparency is the layer's alpha: 0 is fully
		// see-through and 255 fully covers the photo.
		layer.setBackgroundColor(Color.argb(color.transparency, color.red, color.green, color.blue));
		container.addView(layer);
		return layer;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the View itself, so identity comparison is enough.
		return view == object;
	}
}
