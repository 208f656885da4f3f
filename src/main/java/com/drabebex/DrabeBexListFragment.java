package com.drabebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabebex.adapter.GalleryAdapter;
import com.drabebex.adapter.ImagesViewPagerAdapter;
import com.drabebex.interfaces.UpdateableFragmentInterface;
import com.drabebex.logger.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Purpose		: To display image stored in SDCARD/CameraL folder
 */
public class DrabeBexListFragment extends Fragment implements UpdateableFragmentInterface, OnClickListener {

    // Logger TAG
    private String TAG = "DrabeBexListFragment";

    // Dialog used to show the images in full size
    private Dialog dialog = null;

    // Store device height and width
    private static int mDeviceWidth, mDeviceHeight;

    // Store string list for images
    private List<String> mList = new ArrayList<String>();

    // Context for the activity where Fragment is called
    private Activity mActivity;

    // ViewGroup to set Fullscreen
    private ViewGroup mRootViewGroup;

    // NoImages TextView
    private TextView mNoImages;

    // Tracker for google analytics
    private Tracker mTracker;

    // Recyclerview instance
    private RecyclerView mRecyclerView;

    /**
     * mActivity is reassigned here, in onCreateView and in getFiles so that it points to the
     * current host.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootViewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_drabebex_list, container, false);
        mActivity = getActivity();

        AnalyticsApplication application = (AnalyticsApplication) mActivity.getApplication();
        mTracker = application.getDefaultTracker();

        // Load Ad banner
        AdView mBannerAd = (AdView) mRootViewGroup.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAd.loadAd(adRequest);

        mNoImages = (TextView) mRootViewGroup.findViewById(R.id.noImages);
        mNoImages.setOnClickListener(this);

        // Full-screen translucent dialog created before the first getFiles call, so the plain
        // Dialog fallback in getFiles is not used here.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The list is loaded here and again in every onResume.
        getFiles(getActivity());
        return mRootViewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If android version is below jellybean
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // If android version is from jellybean
            final View decorView = mRootViewGroup;
            // Hides the status and navigation bars. LAYOUT_STABLE and the LAYOUT_ flags keep the
            // content from resizing as the bars come and go. IMMERSIVE keeps them hidden until the
            // user swipes from an edge, which clears the flags, so they are reapplied on each
            // resume.
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getFiles(getActivity());
    }

    /**
     * The argument must be an Activity or the cast throws. Null passes the cast and clears
     * mActivity without reloading anything.
     */
    @Override
    public void onUpdate(Object object) {
        getFiles((Activity) object);
    }

    /**
     * Method to add all image file path to mList
     * @param activity activity used to load and show the images
     */
    private void getFiles(Activity activity) {
        // Assigned before the null check, so a null activity also clears mActivity.
        mActivity = activity;
        if(activity != null) {
            // Get the device width and height
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Display.getSize exists from API 13; older versions use the deprecated getWidth and
            // getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                // If API level is 13 or higher
                Point size = new Point();
                display.getSize(size);
                mDeviceWidth = size.x;
                mDeviceHeight = size.y;
            } else {
                mDeviceWidth = display.getWidth();
                mDeviceHeight = display.getHeight();
            }

            // If Dialog instance is not initialized
            if (dialog == null) {
                dialog = new Dialog(activity);
            }

            // The layout manager and animator are attached once, when this fragment's RecyclerView
            // is first found. If this runs before onCreateView has inflated the root, nothing is
            // listed.
            if (mRecyclerView == null) {
                if(mRootViewGroup == null) {
                    return;
                }
                mRecyclerView = (RecyclerView) mRootViewGroup.findViewById(R.id.recyclerView);

                // Layout manager for recycler view
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mRecyclerView.setLayoutManager(mLayoutManager);
                // Item animator for recyclerview
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            }

            // Covers a call that reaches here while the root is inflated but mNoImages is still
            // unset.
            if(mNoImages == null && mRootViewGroup != null) {
                mNoImages = (TextView) mRootViewGroup.findViewById(R.id.noImages);
                mNoImages.setOnClickListener(this);
            }

            if (mRecyclerView != null) {
                // String path for images
                String path = Environment.getExternalStorageDirectory().toString() + "/CameraL";
                // A fresh list on every load. Adapters built earlier keep the previous list
                // object.
                mList = new ArrayList<String>();
                Logger.d("Files", "Path: " + path);
                File f = new File(path);
                // listFiles returns null if the folder is missing or unreadable; the list then
                // stays empty and the "no images" text is shown. Every entry is added, whatever
                // its type.
                File file[] = f.listFiles();
                if (file != null) {
                    if (file.length > 1) {
                        // If there is more than one image file then sort them by last modified date, newest first
                        Arrays.sort(file, new Comparator<File>() {
                            public int compare(File object1, File object2) {
                                long modified1 = object1.lastModified();
                                long modified2 = object2.lastModified();
                                // Newest first. The long values are compared instead of
                                // subtracted, because casting a long difference to int can flip
                                // the sign. Arrays.sort on objects is stable, so equal timestamps
                                // keep listing order.
                                return modified1 < modified2 ? 1 : (modified1 > modified2 ? -1 : 0);
                            }
                        });
                    }
                    // Loop for iterate all image files
                    for (int i = 0; i < file.length; i++) {
                        // Add to image file path to mList
                        mList.add(path + "/" + file[i].getName());
                    }
                }
                if (mList != null && mList.size() > 0) {
                    if (mNoImages != null) {
                        mNoImages.setVisibility(View.GONE);
                    }
                } else {
                    if (mNoImages != null) {
                        mNoImages.setVisibility(View.VISIBLE);
                    }
                }
                // Cell side is half the screen width minus 10 px, matching the two grid columns.
                // For example, 1080 px wide gives 530 px.
                mRecyclerView.setAdapter(new GalleryAdapter(activity, (mDeviceWidth / 2) - 10, mList, mOnClickListener));
            }
        }
    }

    // onClick listener for recyclerview adapter
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set by GalleryAdapter. The pager uses the same
            // mList, so the tapped index opens the same image.
            int currentPosition = (int) v.getTag();
            if(mActivity != null) {
                // A new full-screen dialog on every tap. If mActivity is null, the previous dialog
                // is reused.
                dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            }
            if (dialog != null) {
                // Set up the dialog content
                dialog.setContentView(R.layout.dialog_imageview);
                final ViewPager mViewPager = (ViewPager) dialog.findViewById(R.id.viewPager);
                mViewPager.setAdapter(new ImagesViewPagerAdapter(mActivity, mDeviceWidth, mDeviceHeight, mList));
                mViewPager.setCurrentItem(currentPosition);

                dialog.findViewById(R.id.closeButton).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing the dialog can leave the bars visible, so the immersive flags
                        // are applied to the root again.
                        dialog.dismiss();
                        // If android version is below jellybean
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        } else {
                            // If android version is from jellybean
                            if (mRootViewGroup != null) {
                                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE;
                                mRootViewGroup.setSystemUiVisibility(uiOptions);
                            }
                        }
                    }
                });

                dialog.findViewById(R.id.shareButton).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTracker != null) {
                            // Send event to google analytics
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Action")
                                    .setAction("ShareImage")
                                    .build());

                        }
                        // Share image to social networking site
                        String shareBody = "I recomend everyone Camera L App. It's a great app! Download it from - http://play.google.com/store/apps/details?id=" +
                                mActivity.getPackageName();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // Shares the page the pager is showing now, which may differ from the
                        // image first tapped.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mList.get(mViewPager.getCurrentItem()))));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        shareIntent.setType("image/*");
                        // Share image to social networking site
                        mActivity.startActivity(Intent.createChooser(shareIntent, "Share image via"));
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty-state text moves the host pager to page 0. The host must be
            // FullscreenActivity for this cast.
            case R.id.noImages:
                ((FullscreenActivity) getActivity()).mViewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }
}
