/*
 * Backs a grid of color swatches from a list of ColorPicker models. Each cell's ImageButton is
 * painted with its color and tagged with that ColorPicker, so the one shared click listener can
 * tell which color was tapped.
 */
package com.drabebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.drabebex.R;
import com.drabebex.model.ColorPicker;

import java.util.ArrayList;

// Color adapter class to show grid view for all colors
public class ColorPickerAdapter extends BaseAdapter {
	
	ArrayList<ColorPicker> colorAdapterArray;
	Context mContext;
	private OnClickListener mOnClickListener;
	
	public ColorPickerAdapter(Context mContext, ArrayList<ColorPicker> colorArray, OnClickListener onClickListener) {
		this.mContext = mContext;
		this.mOnClickListener = onClickListener;
		colorAdapterArray = colorArray;
	}
	
	@Override
	public int getCount() {
		return colorAdapterArray.size();
	}

	@Override
	public Object getItem(int position) {
		return colorAdapterArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell items apart; only the position identifies a
		// color.
		return 0;
	}

    @Override
	public View getView(int position, View gridView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageButton imageview = null;
		if (gridView == null) {
     	   gridView = mInflater.inflate(R.layout.grid_component, null);
        }
		// Look up the button for new and recycled views alike
		imageview = (ImageButton) gridView.findViewById (R.id.color_image);
		ColorPicker color = colorAdapterArray.get(position);
		int red = color.getRed() ;
		int green = color.getGreen();
		int blue = color.getBlue();
		if(imageview!=null) {
			// Alpha is fixed at 255, so every swatch is fully opaque; for example, red 255, green
			// 0, blue 0 gives solid red.
			imageview.setBackgroundColor(Color.argb(255, red, green, blue));
		}
		
        if(imageview!=null) {
        	// Tag and listener are set again on each bind, so a recycled button never keeps the
        	// color of an earlier position.
        	imageview.setTag(color);
        	imageview.setOnClickListener(mOnClickListener);
        }
		return gridView;
	}
}
