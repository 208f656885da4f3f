package com.drabebex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabebex.R;
import com.drabebex.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Purpose		: Image adapter for RecyclerView
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    // List to store image file path
    private List<String> mImageList;

    // Context for the activity from the Adpater is called
    private Context mContext;

    // Integer for store height and width for each image in Recyclerview
    private int mImageSize = 0;

    // OnClickListener from DrabeBexListFragment for RecyclerViewAdapter
    private View.OnClickListener mOnClickListener;

    // View holder class to show image from external storage
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, shareImageView;
        public FrameLayout frameLayout;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            frameLayout = (FrameLayout) view.findViewById(R.id.imageFrameLayout);
        }
    }

    // Constructor for the RecyclerView adapter
    public GalleryAdapter(Context context, int imageSize, List<String> imageList, View.OnClickListener onClickListener) {
        mImageList = imageList;
        mImageSize = imageSize;
        mContext = context;
        mOnClickListener = onClickListener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recyclerview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String path = mImageList.get(position);
        // The cast requires the row's frame to sit inside a FrameLayout. Width and height are both
        // set to mImageSize to make square cells.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.frameLayout.getLayoutParams();
        layoutParams.height = mImageSize;
        layoutParams.width = mImageSize;
        holder.frameLayout.setLayoutParams(layoutParams);
        // If the path fails validation, the holder's image, pending load and listener from its
        // previous bind are cleared.
        if(Utils.validateString(path)) {
            Uri uri = Uri.fromFile(new File(path));
            // The fragment's listener reads this position to open the full-screen pager at the
            // same index.
            holder.imageView.setTag(position);
            holder.imageView.setOnClickListener(mOnClickListener);
            // The image is resized to the cell square and then center-cropped, so it fills the
            // cell without distortion.
            Picasso.with(mContext).load(uri).resize(mImageSize, mImageSize).centerCrop().into(holder.imageView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }
}
