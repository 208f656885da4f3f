package com.drabebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabebex.R;
import com.drabebex.Utils;
import com.drabebex.views.ImageViewTouch;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

/**
 * Purpose		: Adapter for the viewpager class
 */
public class ImagesViewPagerAdapter extends PagerAdapter {

    // Context holds the current activity context
    private Context mContext;

    /**
     * Only the height is used when scaling; the width is stored but not read.
     */
    private int mDeviceHeight = 0, mDeviceWidth = 0;

    // LayoutInflater instance
    private LayoutInflater mLayoutInflater;

    // List of image paths
    private List<String> mImageList;

    // Constructor for the ViewPager Adapter
    public ImagesViewPagerAdapter(Context context, int width, int height, List<String> imageList) {
        mContext = context;
        mDeviceHeight = height;
        mDeviceWidth = width;
        mImageList = imageList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.row_images_view_pager, container, false);
        ImageViewTouch imageViewTouch = (ImageViewTouch) view.findViewById(R.id.imageViewTouch);
        final String path = mImageList.get(position);
        if(Utils.validateString(path)) {
            Transformation transformation = new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    Bitmap result = null;
                    if (source == null) {
                        return null;
                    } else {
                        // Scale to the device height, keeping the aspect ratio
                        int targetWidth = (int) (mDeviceHeight * ((double) source.getWidth() / (double) source.getHeight()));
                        int targetHeight = mDeviceHeight;
                        try {
                            System.gc();
                            result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                            // createScaledBitmap can return the source itself when no scaling is
                            // needed. Picasso expects a replaced source to be recycled, but not
                            // one that is returned.
                            if (result != source) {
                                source.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.gc();
                            // The unscaled source is shown instead, as Picasso fails on a null result.
                            result = source;
                        }
                    }
                    return result;
                }

                @Override
                public String key() {
                    // Picasso combines this key with the URI for its memory cache. The key holds
                    // the target height, so a bitmap scaled for another height is not reused.
                    return "transformation desiredWidth" + mDeviceHeight;
                }
            };
            Uri uri = Uri.fromFile(new File(path));
            Picasso.with(mContext).load(uri).transform(transformation).into(imageViewTouch);
        }
        // The page must be added to the container and returned, because isViewFromObject compares
        // this returned view.
        container.addView(view);
        return view;
    }

    /**
     * Uses the View-based overload and casts the container to ViewPager.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so nothing is restored.
        return null;
    }

}
