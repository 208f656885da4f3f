/*
 * Runs a full-screen camera screen that previews, captures and then lets the user annotate a photo
 * before saving or sending it. The SurfaceHolder callbacks own the Camera: surfaceCreated opens
 * it, surfaceChanged sets flash, focus and pinch zoom and starts the preview, releaseCamera frees
 * it on pause or surface loss, and the facing button swaps lenses. A JPEG capture switches to the
 * edit layout, shows the rotated picture and starts the location chain: permission checks, a
 * cached or LocationManager fix, a Geocoder address, then a weather lookup that fills the
 * draggable location label. In edit mode onClick toggles drawing, color, stroke and filter
 * controls whose state lives in view tags, visibility and the effect pager's paging flag, and
 * saveImage hands a snapshot of the composed frame to SaveImageToSDCard. The host must be a
 * FullscreenActivity, whose toolbar and view pager this fragment drives.
 */
package com.drabebex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.drabebex.adapter.ColorPickerAdapter;
import com.drabebex.adapter.EffectViewPagerAdapter;
import com.drabebex.interfaces.AsyncCallListener;
import com.drabebex.interfaces.UpdateableFragmentInterface;
import com.drabebex.logger.Logger;
import com.drabebex.model.ColorPicker;
import com.drabebex.model.WeatherInfo;
import com.drabebex.services.GetWeatherInfoTask;
import com.drabebex.services.SaveImageToSDCard;
import com.drabebex.views.CustomViewPager;
import com.drabebex.views.DrawView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for seek bar, surface, click, Google API connection and touch events,
 * so one instance fills each role and onClick tells clicks apart by view id.
 */
public class CustomCameraFragment extends Fragment implements OnSeekBarChangeListener, UpdateableFragmentInterface, Callback, OnClickListener, ConnectionCallbacks, OnConnectionFailedListener, OnTouchListener {
	private String TAG = "CustomCameraFragment";
	private View mView;
	private Camera mCamera;
	/**
	 * True only between a successful startPreview and the next stopPreview or release;
	 * surfaceChanged reads it to stop a running preview before reconfiguring.
	 */
	private boolean mPreviewing = false;
	private SurfaceView mSurfaceView;
	private ImageView mCapturedImageView;
	private ImageView mFlashImageView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Counts lens switches since the last surfaceCreated; its parity picks the lens for the next
	 * press in onClick.
	 */
	private int mCameraSwitchCount = 0;
	/**
	 * Tells the JPEG callback which way to rotate the capture: -90 degrees when true, 90 when
	 * false.
	 */
	private boolean isFrontFacingCam = false;
	/**
	 * Set only in onConnected from the fused provider; when non-null, getLocation geocodes it at
	 * once instead of waiting for LocationManager updates.
	 */
	private Location mLastLocation;
	private GoogleApiClient mGoogleApiClient;
	private LocationManager mLocationManager;
	/**
	 * Created lazily by getLocation and reused, so repeated requests share one listener that
	 * onDestroy can remove.
	 */
	private LocationListener mLocationListener;
	private DrawView mDrawView;
	private GridView mColorGridview;
	private FrameLayout mMainFrameLayout, mLocationFrameLayout, mClickableFrameLayout;
	private TextView mLocationTextView, mDateTextView;
	private Tracker mTracker;
	private SharedPreferences mSharedPreferences;
	private ImageView mStorkWidthImageView;
	private SeekBar mStorkWidthSeekbar;
	/**
	 * Measured from rlytBottom after each capture, with 150 used when the measurement comes back
	 * 0.
	 */
	private int mBottomLayoutHeight;
	/**
	 * Display size in pixels, read once in initView; the location label's starting margin and its
	 * drag limit both use the height.
	 */
	private int mDeviceWidth, mDeviceHeight;
	private CustomViewPager mEffectViewPager;

	/**
	 * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to
	 * continue the coarse-then-fine permission chain.
	 */
	public static final int PERMISSION_REQUEST_FINE_LOCATION = 1;
	public static final int PERMISSION_REQUEST_CORSE_LOCATION = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates without a parent, then hides the system bars on the new root and wires the views;
	 * mView must be set first because both steps look everything up from it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_custom_camera, null);
		hideSystemBars();
		initView();
		return mView;
	}

	/**
	 * Hides the navigation and status bar.
	 */
	private void hideSystemBars() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE;
			mView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void onUpdate(Object object) {

	}

	private void initView() {
		// Casts the host to FullscreenActivity, so the fragment works only inside that activity;
		// translating the toolbar up by its own bottom edge moves it fully off the top.
		Toolbar mToolbar = ((FullscreenActivity) getActivity()).mToolbar;
		mToolbar.animate().translationY(-mToolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The Point-based getSize exists from API 13; older devices fall back to the deprecated
		// width and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			mDeviceWidth = size.x;
			mDeviceHeight = size.y;
		} else {
			mDeviceWidth = display.getWidth();
			mDeviceHeight = display.getHeight();
		}

		// connect is asynchronous and onConnected runs later, so a location request made before
		// then finds mLastLocation still null.
		buildGoogleApiClient();
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();

		mLocationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
		// Private preferences file where mColorClickListener stores the chosen red, green and blue
		// values.
		mSharedPreferences = getActivity().getSharedPreferences("Drabebex", Context.MODE_PRIVATE);

		mSurfaceView = (SurfaceView) mView.findViewById(R.id.cameraPreview);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// The push-buffer type is needed for camera preview on older platform versions and ignored
		// on newer ones.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mCapturedImageView = (ImageView) mView.findViewById(R.id.imgCapture);
		mFlashImageView = (ImageView) mView.findViewById(R.id.cameraFlashBtn);
		mFlashImageView.setOnClickListener(this);
		mDrawView = (DrawView) mView.findViewById(R.id.drawView);
		mColorGridview = (GridView) mView.findViewById(R.id.color_gridview);
		// The color grid gets the 16 colors with 255 as the transparency argument plus
		// mColorClickListener for taps; the effect pager below gets the same colors with 30.
		mColorGridview.setAdapter(new ColorPickerAdapter(getActivity(), intializeColorArray(255), mColorClickListener));
		mStorkWidthImageView = (ImageView) mView.findViewById(R.id.btnStorkWidth);
		mStorkWidthSeekbar = (SeekBar) mView.findViewById(R.id.storkWidthSeekbar);
		mStorkWidthSeekbar.setOnSeekBarChangeListener(this);
		mLocationTextView = (TextView) mView.findViewById(R.id.locationTextView);
		mDateTextView = (TextView) mView.findViewById(R.id.dateTextView);

		// createFromAsset throws when the named file is absent, so both font names must match
		// files in the app's assets folder.
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "OldStandard-Regular.ttf");
		mLocationTextView.setTypeface(face);
		Typeface face1 = Typeface.createFromAsset(getActivity().getAssets(), "digital-7 (mono).ttf");
		mDateTextView.setTypeface(face1);

		mMainFrameLayout = (FrameLayout) mView.findViewById(R.id.frm_image);
		mLocationFrameLayout = (FrameLayout) mView.findViewById(R.id.locationFrameLayout);
		mClickableFrameLayout = (FrameLayout) mView.findViewById(R.id.clickableLayout);
		mClickableFrameLayout.setOnClickListener(this);
		mEffectViewPager = (CustomViewPager) mView.findViewById(R.id.image_effect_pager);
		mEffectViewPager.setAdapter(new EffectViewPagerAdapter(getActivity(), intializeColorArray(30)));
		// Paging starts off, so effect swiping stays unavailable until btnFilter turns it on.
		mEffectViewPager.setPagingEnabled(false);

		FrameLayout.LayoutParams cParams = (FrameLayout.LayoutParams) mLocationTextView.getLayoutParams();
		// Starts the label near the vertical center: on a display 1920 pixels high the top margin
		// is 960 - 25 = 935.
		cParams.topMargin = (mDeviceHeight / 2) - 25;
		mLocationTextView.setLayoutParams(cParams);
		// Drags the label vertically by setting its top margin to the finger's raw screen Y minus
		// the label height; a 50-pixel label touched at raw Y 400 gets margin 350. Positions that
		// would give a margin of 10 or less, or a raw Y at or past the display height, are
		// ignored. The listener only runs while the label is enabled, and btnEdit disables it
		// during drawing.
		mLocationTextView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
				boolean isHandled = false;
				switch (view.getId()) {

				case R.id.locationTextView:
					int y_cord = (int) event.getRawY();
					int diff = y_cord - view.getHeight();
					Logger.e(TAG, "diff = " + diff);
					Logger.e(TAG, "event.getRawY() = " + event.getRawY());

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// ACTION_DOWN reapplies the unchanged params; the position only changes on
						// MOVE and UP.
						view.setLayoutParams(layoutParams);
						break;
					case MotionEvent.ACTION_UP:
						if (diff > 10 && event.getRawY() < mDeviceHeight) {
							layoutParams.topMargin = diff;

							view.setLayoutParams(layoutParams);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (diff > 10 && event.getRawY() < mDeviceHeight) {
							layoutParams.topMargin = diff;

							view.setLayoutParams(layoutParams);
						}
						break;
					}
					// Events are consumed only for this label's id; any other id returns false so
					// default handling runs.
					isHandled = true;
				}
				return isHandled;
			}

		});

		mView.findViewById(R.id.cameraCaptureBtn).setOnClickListener(this);
		mView.findViewById(R.id.cameraFacingBtn).setOnClickListener(this);
		mView.findViewById(R.id.btnMyFriends).setOnClickListener(this);

		// Opens the default camera early; surfaceCreated releases this instance and opens a fresh
		// one once the preview surface exists.
		mCamera = getCameraInstance();

		mView.findViewById(R.id.btnClose).setOnClickListener(this);
		mView.findViewById(R.id.btnEdit).setOnClickListener(this);
		mView.findViewById(R.id.btnSelectColor).setOnClickListener(this);
		mStorkWidthImageView.setOnClickListener(this);
		mView.findViewById(R.id.btnUndoEdit).setOnClickListener(this);
		mView.findViewById(R.id.btnSaveGallery).setOnClickListener(this);
		mView.findViewById(R.id.btnLocation).setOnClickListener(this);
		mView.findViewById(R.id.btnSend).setOnClickListener(this);
		mView.findViewById(R.id.btnFilter).setOnClickListener(this);

	}

	private void getWeatherInfo(Location location, final String address) {
		GetWeatherInfoTask getWeatherInfoTask = new GetWeatherInfoTask(getActivity());
		getWeatherInfoTask.setAsyncListener(new AsyncCallListener() {

			@Override
			public void onResponseReceived(Object response) {
				if (response != null) {
					WeatherInfo weatherInfo = (WeatherInfo) response;
					if (weatherInfo != null) {
						String mWeatherInfo = " "+weatherInfo.temp + "\u2103" + "/";
						if(!Utils.validateString(address))
							mWeatherInfo += weatherInfo.cityName + ", " + weatherInfo.countryName;
						mLocationTextView.setText(mWeatherInfo + address.trim());
						mLocationTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.weather_icon, 0, 0, 0);
					} else {
						mLocationTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
				}
			}

			@Override
			public void onErrorReceived(String error) {

			}
		});
		getWeatherInfoTask.execute(location.getLatitude() + "", location.getLongitude() + "");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// This may be null, as it is without a location permission, for which the call throws.
		// getLocation then falls back to LocationManager updates.
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection has been interrupted.
	}

	/**
	 * Builds a client for the LocationServices API with this fragment as connection and failure
	 * callback; initView connects it and onDestroy disconnects it.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	/**
	 * Walks the permission chain: coarse location first, then fine, and only with both held calls
	 * getLocation. A missing permission is requested only when no rationale is due; otherwise the
	 * method returns with nothing requested and no location fetched. Granted requests continue in
	 * onRequestPermissionsResult at the same step.
	 */
	private void checkPermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// No explanation needed, we can request the permission.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, PERMISSION_REQUEST_CORSE_LOCATION);
			}
		} else {

			permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				// No explanation needed, we can request the permission.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
					ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_FINE_LOCATION);
				}
			} else {
				getLocation();
			}

		}
	}

	/**
	 * Geocodes the cached fused location when onConnected found one; otherwise asks
	 * LocationManager for the best enabled provider matching the criteria and waits for updates.
	 */
	private void getLocation() {
		if (mLastLocation != null) {
			Logger.e(TAG, "Latitude: " + String.valueOf(mLastLocation.getLatitude()) + " - Longitude: " + String.valueOf(mLastLocation.getLongitude()));
			getAddress(mLastLocation);
		} else {
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			}

			// checkLocation shows the settings dialog and returns false when both GPS and network
			// providers are off, so nothing is requested on this call.
			if (checkLocation()) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				// The true flag limits the search to enabled providers, so null means none
				// qualifies and no request is made.
				String provider = mLocationManager.getBestProvider(criteria, true);
				if (provider != null) {
					// Updates arrive at most every 120000 ms (1000 * 120) or after 10 m of
					// movement. The one listener is registered again on each call, which replaces its
					// request, and it is removed in onDestroy.
					if (mLocationListener == null)
						mLocationListener = new LocationListener() {

						@Override
						public void onLocationChanged(Location location) {
							Logger.e(TAG, "Latitude: " + String.valueOf(location.getLatitude()) + " - Longitude: " + String.valueOf(location.getLongitude()));
							getAddress(location);
						}

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {

						}

						@Override
						public void onProviderEnabled(String provider) {

						}

						@Override
						public void onProviderDisabled(String provider) {

						}
					};
					mLocationManager.requestLocationUpdates(provider, 1000 * 120, 10, mLocationListener);
				}
			}

		}
	}

	/**
	 * Reverse-geocodes one result and builds "locality, admin area, country" from whichever parts
	 * Utils.validateString accepts, then passes that to getWeatherInfo. Any exception, such as a
	 * geocoder I/O failure, is printed and ends the chain with the label unchanged.
	 */
	private void getAddress(Location loc) {
		String result = "";
		Geocoder gcd = new Geocoder(getActivity().getBaseContext(), Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			// An empty result list skips the weather lookup. An empty result string is passed
			// on, and the weather's city and country stand in for it.
			if (addresses.size() > 0) {
				String address = addresses.get(0).getAddressLine(0);
				
				String locality = addresses.get(0).getLocality();
				String administrativeArea = addresses.get(0).getAdminArea();
				String country = addresses.get(0).getCountryName();
				String postalCode = addresses.get(0).getPostalCode();
				String featureName = addresses.get(0).getFeatureName();
				if (Utils.validateString(locality))
					result += locality + ", ";
				if (Utils.validateString(administrativeArea))
					result += administrativeArea + ", ";
				if (Utils.validateString(country))
					result += country;
				// Strips the separator left when the country is skipped: "Lyon, Rhone, " has a
				// comma before the final space, so the last two characters go, giving "Lyon,
				// Rhone". A trailing space with no comma before it loses only that one character.
				if(result.endsWith(" ")){
					if(result.substring(result.length() - 2, result.length() - 1).equalsIgnoreCase(","))
						result = result.substring(0, result.length() - 2);
					else 
						result = result.substring(0, result.length() - 1);
				}
				
				getWeatherInfo(loc, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog doesn't block, so the second isLocationEnabled call returns the same answer as
	 * the first unless a provider changed in between.
	 */
	private boolean checkLocation() {
		if (!isLocationEnabled())
			showAlert();
		return isLocationEnabled();
	}

	/**
	 * YES opens the system location settings and NO only dismisses; either way no location request
	 * is retried here, so it waits for the next capture or for btnLocation to show the location
	 * frame again.
	 */
	private void showAlert() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Enable Location").setMessage("Your Locations Settings is disabled'.\nWould you like to turn it on?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(myIntent);
			}
		}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

			}
		});
		dialog.show();
	}

	private boolean isLocationEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Resumes the chain from checkPermission: a fine grant goes straight to getLocation, and a
	 * coarse grant either requests fine next or, when fine is already held, fetches the location.
	 * A denial or an empty result array ends the chain without any message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_FINE_LOCATION: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getLocation();
			}
			return;
		}

		case PERMISSION_REQUEST_CORSE_LOCATION: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Coarse location granted, fine location is needed as well.
				int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
						ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_FINE_LOCATION);
				} else {
					getLocation();
				}
			}
			return;
		}
		}
	}

	@Override
	public void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mLocationListener != null)
			mLocationManager.removeUpdates(mLocationListener);
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * Camera.open with no index opens the first back-facing camera and returns null when there is
	 * none; that null then throws on setDisplayOrientation, the trace is printed and null is
	 * returned.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
			c.setDisplayOrientation(90);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cameraCaptureBtn:
			try {
				// Shutter and raw callbacks are empty, so all work happens in
				// myPictureCallback_JPG. A null or busy camera throws here, which is printed and
				// ignored.
				mCamera.takePicture(myShutterCallback, myPictureCallback_RAW, myPictureCallback_JPG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cameraFlashBtn:

			if (mCamera != null) {
				Camera.Parameters parameters = mCamera.getParameters();
				if(parameters != null){
					// Cycles auto to on to off and back to auto; any other reported mode, such as
					// torch or red-eye, restarts the cycle at auto. A mode Utils.validateString
					// rejects, such as the null reported by a camera without flash, changes
					// nothing.
					String flashMode = parameters.getFlashMode();
					if (Utils.validateString(flashMode)) {
						if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_AUTO)) {
							parameters.setFlashMode(Parameters.FLASH_MODE_ON);
							// Turn on the flash
							mFlashImageView.setImageResource(R.mipmap.flash_on);
						} else {
							if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_ON)) {
								parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
								// Turn off the flash
								mFlashImageView.setImageResource(R.mipmap.flash_off);
							} else {
								parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
								// Switch to automatic flash
								mFlashImageView.setImageResource(R.mipmap.flash_auto);
							}
						}

						try {
							mCamera.setParameters(parameters);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case R.id.cameraFacingBtn:
			// The held camera is released before the other lens opens, since opening a camera this
			// process still holds throws.
			releaseCamera();
			if (!mPreviewing) {
				// An even count opens the front camera and an odd one the back. It is incremented on
				// every switch, so presses alternate.
				if (mCameraSwitchCount % 2 == 0) {
					mCamera = openFrontFacingCameraGingerbread();
					isFrontFacingCam = true;
					mCameraSwitchCount++;
				} else {
					isFrontFacingCam = false;
					mCamera = openBackFacingCameraGingerbread();
					mCameraSwitchCount++;
				}
				// When the chosen lens is missing or fails to open, mCamera stays null and no
				// preview runs; the count still advanced, so the next press tries the other lens.
				if (mCamera != null) {
					try {
						mCamera.setPreviewDisplay(mSurfaceHolder);
						mCamera.startPreview();
						mPreviewing = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// Leaves the edit screen the same way as btnClose and also moves the host pager to page 1.
		case R.id.btnMyFriends:
			((FullscreenActivity) getActivity()).mViewPager.setPagingEnabled(true);
			mView.findViewById(R.id.cameraEditLayout).setVisibility(View.GONE);
			mView.findViewById(R.id.cameraLayout).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.cameraPreview).setVisibility(View.VISIBLE);
			((FullscreenActivity) getActivity()).mViewPager.setCurrentItem(1);
			break;
		case R.id.clickableLayout:
			// Tapping the photo toggles both toolbars; hiding them also hides the color grid and
			// stroke seek bar, while showing restores only the two bars.
			if (mView.findViewById(R.id.rlytBottom).getVisibility() == View.VISIBLE) {
				mView.findViewById(R.id.rlytBottom).setVisibility(View.GONE);
				mView.findViewById(R.id.rlytTop).setVisibility(View.GONE);
				mView.findViewById(R.id.color_gridview).setVisibility(View.GONE);
				mStorkWidthSeekbar.setVisibility(View.GONE);

			} else {
				mView.findViewById(R.id.rlytBottom).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.rlytTop).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnClose:
			((FullscreenActivity) getActivity()).mViewPager.setPagingEnabled(true);
			mView.findViewById(R.id.cameraEditLayout).setVisibility(View.GONE);
			mView.findViewById(R.id.cameraLayout).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.cameraPreview).setVisibility(View.VISIBLE);
			break;
		case R.id.btnEdit:
			// The tag holds the edit state as a String and must be set on the view before the
			// first click: "1" means drawing is on and this click turns it off, anything else
			// turns it on. With drawing on, the clickable layout loses its listener and the label
			// is disabled, so touches reach the drawing instead of toggling bars or dragging the
			// label.
			if (((String) v.getTag()).equalsIgnoreCase("1")) {

				v.setTag("0");
				((ImageView) v).setImageResource(R.mipmap.edit_icon_disabled);
				mDrawView.setEnabled(false);
				mView.findViewById(R.id.btnUndoEdit).setVisibility(View.GONE);
				mView.findViewById(R.id.btnSelectColor).setVisibility(View.GONE);
				mView.findViewById(R.id.btnStorkWidth).setVisibility(View.GONE);
				mClickableFrameLayout.setOnClickListener(this);
				mClickableFrameLayout.setEnabled(true);
				mLocationTextView.setEnabled(true);
			} else {
				v.setTag("1");
				((ImageView) v).setImageResource(R.mipmap.edit_icon);
				mDrawView.setEnabled(true);
				mClickableFrameLayout.setOnClickListener(null);
				mClickableFrameLayout.setEnabled(false);
				mView.findViewById(R.id.btnStorkWidth).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.btnUndoEdit).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.btnSelectColor).setVisibility(View.VISIBLE);
				mLocationTextView.setEnabled(false);
			}
			break;
		case R.id.btnSelectColor:
			if (mColorGridview.getVisibility() == View.VISIBLE) {
				mColorGridview.setVisibility(View.GONE);
			} else {
				mColorGridview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnStorkWidth:
			if (mStorkWidthSeekbar.getVisibility() == View.VISIBLE) {
				mStorkWidthSeekbar.setVisibility(View.GONE);
				mStorkWidthImageView.setImageResource(R.mipmap.ic_line_width_disable);
			} else {
				mStorkWidthSeekbar.setVisibility(View.VISIBLE);
				mStorkWidthImageView.setImageResource(R.mipmap.ic_line_width_enable);
			}
			break;
		case R.id.btnUndoEdit:
			if (mDrawView != null)
				mDrawView.onClickUndo();
			break;
		// saveImage takes 0 for a plain save and 1 for send, which after a successful save also
		// closes the editor and moves to page 1.
		case R.id.btnSaveGallery:
			saveImage(0);
			break;
		case R.id.btnFilter:
			// The pager's paging flag is the filter state. Turning filters on forces edit mode off
			// with the same steps as btnEdit, but leaves the clickable layout and location label
			// as they were.
			if (mEffectViewPager.getPagingEnabled()) {
				((ImageView) v).setImageResource(R.mipmap.filter_icon_disabled);
				mEffectViewPager.setPagingEnabled(false);
			} else {
				((ImageView) v).setImageResource(R.mipmap.filter_icon);
				mEffectViewPager.setPagingEnabled(true);
				ImageView mEditButton = (ImageView) mView.findViewById(R.id.btnEdit);
				mEditButton.setImageResource(R.mipmap.edit_icon_disabled);
				mView.findViewById(R.id.btnEdit).setTag("0");
				mDrawView.setEnabled(false);
				mView.findViewById(R.id.btnUndoEdit).setVisibility(View.GONE);
				mView.findViewById(R.id.btnStorkWidth).setVisibility(View.GONE);
				mView.findViewById(R.id.btnSelectColor).setVisibility(View.GONE);
			}
			break;
		case R.id.btnLocation:

			// Showing the location frame restarts the permission and location chain each time;
			// hiding it stops nothing, so registered updates keep arriving.
			if (mLocationFrameLayout.getVisibility() == View.VISIBLE) {
				((ImageView) v).setImageResource(R.mipmap.location_icon_disable);
				mLocationFrameLayout.setVisibility(View.GONE);
			} else {
				((ImageView) v).setImageResource(R.mipmap.location_icon);
				mLocationFrameLayout.setVisibility(View.VISIBLE);
				checkPermission();
			}
			break;
		case R.id.btnSend:

			saveImage(1);
			break;
		}
	}

	/**
	 * Stamps the current time into mDateTextView and hides the toolbars, color grid and seek bar
	 * so the snapshot holds only the photo, drawing and labels. The drawing cache is read after a
	 * 10 ms delay so the hidden views have been laid out and redrawn first. Both success and error
	 * show the bars again; success also sends an analytics event and clears the drawing.
	 */
	private void saveImage(final int from) {
		Calendar c = Calendar.getInstance();
		// The pattern is formatted with the default locale, so month names follow the device
		// language.
		SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		mDateTextView.setText(formattedDate);

		mView.findViewById(R.id.rlytBottom).setVisibility(View.GONE);
		mView.findViewById(R.id.rlytTop).setVisibility(View.GONE);
		mView.findViewById(R.id.color_gridview).setVisibility(View.GONE);
		mStorkWidthSeekbar.setVisibility(View.GONE);

		mMainFrameLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mMainFrameLayout.setDrawingCacheEnabled(true);
				// The three steps must keep this order, since the drawing cache exists only while
				// it is enabled.
				Bitmap bitmap = Bitmap.createBitmap(mMainFrameLayout.getDrawingCache());
				mMainFrameLayout.setDrawingCacheEnabled(false);

				if (bitmap != null) {
					SaveImageToSDCard saveImageToSDCard = new SaveImageToSDCard(getActivity());
					saveImageToSDCard.setAsyncCallListerner(new AsyncCallListener() {

						@Override
						public void onResponseReceived(Object response) {
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("SaveImage").build());
							
							mView.findViewById(R.id.rlytBottom).setVisibility(View.VISIBLE);
							mView.findViewById(R.id.rlytTop).setVisibility(View.VISIBLE);

							String sdCardPath = (String) response;
							// The response is taken as the saved path string and shown in the
							// toast.
							Toast.makeText(getActivity(), "Image save successfully into" + sdCardPath + ".", Toast.LENGTH_SHORT).show();
							mDrawView.clearCanvas();
							// from == 1 is the send path: btnClose's click handler leaves the
							// editor before the host pager switches to page 1.
							if (from == 1) {
								mView.findViewById(R.id.btnClose).performClick();
								((FullscreenActivity) getActivity()).mViewPager.setCurrentItem(1);
							}
						}

						@Override
						public void onErrorReceived(String error) {
							mView.findViewById(R.id.rlytBottom).setVisibility(View.VISIBLE);
							mView.findViewById(R.id.rlytTop).setVisibility(View.VISIBLE);
							Toast.makeText(getActivity(), "failed to save.", Toast.LENGTH_SHORT).show();
						}
					});
					saveImageToSDCard.execute(bitmap);
				}
			}
		}, 10);
	}

	/**
	 * surfaceCreated calls this before opening, so the instance opened in initView is not left
	 * held.
	 */
	private void releaseCameraAndPreview() {
		// Releases like releaseCamera, but neither stops the preview nor clears mPreviewing.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	// Called when shutter is opened
	ShutterCallback myShutterCallback = new ShutterCallback() {

		@Override
		public void onShutter() {

		}
	};

	// Handles data for raw picture
	PictureCallback myPictureCallback_RAW = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};

	/**
	 * Runs when takePicture delivers JPEG bytes. Non-null data switches to the edit screen, locks
	 * the host pager, starts the location chain and shows the capture rotated; null data only
	 * restarts the preview.
	 */
	PictureCallback myPictureCallback_JPG = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			if (data != null) {

				((FullscreenActivity) getActivity()).mViewPager.setPagingEnabled(false);
				mView.findViewById(R.id.cameraEditLayout).setVisibility(View.VISIBLE);
				mLocationTextView.setVisibility(View.VISIBLE);
				mDrawView.setVisibility(View.VISIBLE);
				mDrawView.setEnabled(false);
				checkPermission();
				// Removes itself on its first call, so rlytBottom is measured once per capture,
				// after layout has run.
				mView.findViewById(R.id.rlytBottom).getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						mView.findViewById(R.id.rlytBottom).getViewTreeObserver().removeOnGlobalLayoutListener(this);

						mBottomLayoutHeight = (mView.findViewById(R.id.rlytBottom).getHeight());
						Logger.e(TAG, "mBottomLayoutHeight = " + mBottomLayoutHeight);
						if (mBottomLayoutHeight == 0)
							mBottomLayoutHeight = 150;
					}
				});
				mView.findViewById(R.id.cameraLayout).setVisibility(View.GONE);
				mView.findViewById(R.id.cameraPreview).setVisibility(View.GONE);

				// decodeByteArray returns null for bytes it can't decode, in which case the image
				// view keeps its previous picture.
				Bitmap mCapturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (mCapturedBitmap != null) {
					int width = mCapturedBitmap.getWidth();
					int height = mCapturedBitmap.getHeight();
					Bitmap resizedBitmap;
					// create a matrix object
					Matrix matrix = new Matrix();
					// Rotating by 90 either way swaps width and height, so a 1920x1080 capture
					// becomes 1080x1920; the sign follows the display orientation each lens was
					// opened with, 90 for back and 270 for front.
					if (isFrontFacingCam)
						matrix.postRotate(-90); // anti-clockwise by 90 degrees
					else
						matrix.postRotate(90); // clockwise by 90 degrees
					// recreate the new Bitmap
					resizedBitmap = Bitmap.createBitmap(mCapturedBitmap, 0, 0, width, height, matrix, true);
					mCapturedImageView.setImageBitmap(resizedBitmap);
				}

			} 
			else mCamera.startPreview();
			
		}
	};

	/**
	 * Called on each surface size or format change, including the first after surfaceCreated. It
	 * stops any running preview, sets auto focus, shows a flash icon for the current mode or hides
	 * the button when Utils.validateString rejects the mode, binds the holder and restarts the
	 * preview.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Make sure to stop the preview before resizing or reformatting it.
		if (mPreviewing) {
			mCamera.stopPreview();
			mPreviewing = false;
		}

		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			try {
				// Pinch zoom is only enabled when the camera supports zoom
				if (parameters.isZoomSupported()) {
					mView.findViewById(R.id.cameraPreview).setOnTouchListener(this);
				}

				// A focus mode the camera lacks makes setParameters throw; the inner catch keeps
				// that from skipping startPreview.
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

				String flashMode = parameters.getFlashMode();
				if (Utils.validateString(flashMode)) {
					mFlashImageView.setVisibility(View.VISIBLE);
					if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_AUTO)) {
						mFlashImageView.setImageResource(R.mipmap.flash_auto);
					} else if (flashMode.equalsIgnoreCase(Parameters.FLASH_MODE_ON)) {
						mFlashImageView.setImageResource(R.mipmap.flash_on);
					} else {
						mFlashImageView.setImageResource(R.mipmap.flash_off);
					}
				} else {
					mFlashImageView.setVisibility(View.GONE);
				}

				// An exception here or from startPreview lands in the outer catch and leaves
				// mPreviewing false.
				mCamera.setPreviewDisplay(mSurfaceHolder);

				try {
					mCamera.setParameters(parameters);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCamera.startPreview();
				mPreviewing = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Opens the camera only once the surface exists, and surfaceChanged then attaches it and
	 * starts the preview. A failed open leaves mCamera null.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		releaseCameraAndPreview();
		try {
			mCamera = Camera.open();
			// Camera.open opens the back camera, so the facing state starts over from it.
			isFrontFacingCam = false;
			mCameraSwitchCount = 0;
			if (mCamera != null) {
				mCamera.setDisplayOrientation(90);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs with the open in surfaceCreated, releasing the camera when the preview surface goes
	 * away.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Scans every camera index and opens each front-facing one, returning the last that opened, or
	 * null when none exists or all fail to open.
	 */
	private Camera openFrontFacingCameraGingerbread() {
		int cameraCount = 0;
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					cam = Camera.open(camIdx);
					cam.setDisplayOrientation(270);
				} catch (RuntimeException e) {
					Logger.e("CAMERA", "Camera failed to open: " + e.getLocalizedMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return cam;
	}

	/**
	 * Same scan as the front method but for back-facing lenses, with display orientation 90 to
	 * match the JPEG rotation.
	 */
	private Camera openBackFacingCameraGingerbread() {
		int cameraCount = 0;
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					cam = Camera.open(camIdx);
					cam.setDisplayOrientation(90);
				} catch (RuntimeException e) {
					Logger.e("CAMERA", "Camera failed to open: " + e.getLocalizedMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return cam;
	}

	private void releaseCamera() {
		// Releases an open camera, previewing or not, and clears mPreviewing.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release(); // release the camera for other applications
			mCamera = null;
			mPreviewing = false;
		}
	}

	/**
	 * Expects the tapped cell's tag to be a ColorPicker. The red, green and blue values are
	 * committed to preferences before changePaintColor runs, so they are stored first; the select
	 * button then shows the color at alpha 255 and the grid closes.
	 */
	private View.OnClickListener mColorClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			ColorPicker colorPicker = (ColorPicker) v.getTag();

			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("selected_color_r", colorPicker.red);
			editor.putInt("selected_color_g", colorPicker.green);
			editor.putInt("selected_color_b", colorPicker.blue);
			editor.commit();

			mView.findViewById(R.id.btnSelectColor).setBackgroundColor(Color.argb(255, colorPicker.red, colorPicker.green, colorPicker.blue));

			if (mDrawView != null) {
				mDrawView.changePaintColor();
			}

			if (mColorGridview != null)
				mColorGridview.setVisibility(View.GONE);
		}
	};

	/**
	 * Builds the same 16 fixed RGB entries for both callers, passing transparency unchanged as the
	 * fourth argument; initView passes 255 for the grid and 30 for the effect pager.
	 */
	private ArrayList<ColorPicker> intializeColorArray(int transparency) {

		ArrayList<ColorPicker> colorPickerArray = new ArrayList<ColorPicker>();
		colorPickerArray.add(new ColorPicker(0, 0, 0, transparency));
		colorPickerArray.add(new ColorPicker(255, 255, 255, transparency));
		colorPickerArray.add(new ColorPicker(255, 0, 0, transparency));
		colorPickerArray.add(new ColorPicker(0, 255, 0, transparency));
		colorPickerArray.add(new ColorPicker(0, 0, 255, transparency));
		colorPickerArray.add(new ColorPicker(255, 255, 0, transparency));
		colorPickerArray.add(new ColorPicker(0, 255, 255, transparency));
		colorPickerArray.add(new ColorPicker(255, 0, 255, transparency));
		colorPickerArray.add(new ColorPicker(192, 192, 192, transparency));
		colorPickerArray.add(new ColorPicker(128, 128, 128, transparency));
		colorPickerArray.add(new ColorPicker(128, 0, 0, transparency));
		colorPickerArray.add(new ColorPicker(128, 128, 0, transparency));
		colorPickerArray.add(new ColorPicker(0, 128, 0, transparency));
		colorPickerArray.add(new ColorPicker(128, 0, 128, transparency));
		colorPickerArray.add(new ColorPicker(0, 128, 128, transparency));
		colorPickerArray.add(new ColorPicker(0, 0, 128, transparency));

		return colorPickerArray;
	}

	// for zoom
	final int IDLE = 0;
	final int TOUCH = 1;
	final int PINCH = 2;
	/**
	 * Moves from IDLE to TOUCH on the first finger and to PINCH on a second; only PINCH lets move
	 * events change the zoom.
	 */
	int touchState;
	/**
	 * dist0 and distCurrent hold squared finger distances rounded up; only their ratio is
	 * compared, so no square root is taken.
	 */
	float dist0;
	float distCurrent;
	/**
	 * Ratio from the previous move; starting at 0 it makes the first pinch move zoom in, and only
	 * drawMatrix changes it, so it carries over between pinches.
	 */
	float lastScale = 0;

	/**
	 * Registered on the preview in surfaceChanged only when zoom is supported. Returning true
	 * consumes every event so the whole gesture reaches this listener. Lifting one of two fingers
	 * drops to TOUCH, which stops zooming until a new second finger resets dist0.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Here we implement our multi-touch zoom
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchState = TOUCH;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			float distx, disty;
			touchState = PINCH;
			distx = event.getX(0) - event.getX(1);
			disty = event.getY(0) - event.getY(1);
			// Fingers 30 pixels apart across and 40 down give 900 + 1600 = 2500.
			dist0 = (int) (float) Math.ceil(distx * distx + disty * disty);

			break;

		case MotionEvent.ACTION_UP:

			touchState = IDLE;
			break;

		case MotionEvent.ACTION_POINTER_UP:

			touchState = TOUCH;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchState == PINCH) {
				float dx, dy;
				dx = event.getX(0) - event.getX(1);
				dy = event.getY(0) - event.getY(1);
				distCurrent = (int) (float) Math.ceil(dx * dx + dy * dy);
				drawMatrix();
			}
			break;
		}
		return true; // indicate event was handled
	}

	/**
	 * Steps the zoom by one level per move event: out when the ratio of current to starting
	 * squared distance fell since the last move, otherwise in, kept within 0 and getMaxZoom. With
	 * dist0 2500, a move to 3600 gives 1.44; a next move giving 1.2 steps down one, and an equal
	 * ratio steps in. A zero dist0 makes the float division give Infinity or NaN, which fails the
	 * less-than test and zooms in.
	 */
	private void drawMatrix() {

		if (mCamera != null && mCamera.getParameters() != null) {

			Parameters params = mCamera.getParameters();

			float curScale = distCurrent / dist0;

			if (curScale < lastScale) {

				if (params.getZoom() > 0) {
					params.setZoom(params.getZoom() - 1);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				if (params.getZoom() < params.getMaxZoom()) {
					params.setZoom(params.getZoom() + 1);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			lastScale = curScale;
		}

	}

	/**
	 * Progress is used directly as the stroke width, so the seek bar's range sets the allowed
	 * widths, with 0 at its low end.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mDrawView.setStrokeWidth(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
