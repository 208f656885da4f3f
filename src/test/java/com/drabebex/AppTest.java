package com.drabebex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * Starts FullscreenActivity as a user would, with a back camera (id 0) and a front camera (id 1), and drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.JpegCamera.class)
public abstract class AppTest {
	protected ActivityController<FullscreenActivity> controller;
	protected FullscreenActivity activity;
	protected CustomCameraFragment cameraPage;
	protected View page;

	/** The device's part: its camera hands the picture callback a real JPEG, where Robolectric's hands an empty one. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		static byte[] jpeg;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	@Before
	public void addCameras() {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
			Camera camera = Camera.open(id);
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", "2");
			camera.release();
		}
		JpegCamera.jpeg = jpeg(40, 30);
		// The background half of each AsyncTask runs at once; its answer still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected void launch() {
		controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
		activity = controller.get();
		cameraPage = (CustomCameraFragment) activity.getSupportFragmentManager().getFragments().get(0);
		page = cameraPage.getView();
		createSurface();
	}

	/** Gives the preview its surface, as when the preview is shown. */
	protected void createSurface() {
		SurfaceView preview = page.findViewById(R.id.cameraPreview);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
		}
		idle();
	}

	/** Captures the JPEG that the camera hands over and lets the editor lay out. */
	protected void capture() {
		click(R.id.cameraCaptureBtn);
	}

	protected void click(int id) {
		page.findViewById(id).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	protected static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	protected static int iconColor(View imageView) {
		Bitmap icon = ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	protected static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Sends one touch event to a view; coords holds x, y for each finger. */
	protected static boolean touch(View view, int action, float... coords) {
		int count = coords.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] pointers = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			pointers[i] = new MotionEvent.PointerCoords();
			pointers[i].x = coords[2 * i];
			pointers[i].y = coords[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, pointers, 0, 0, 1, 1, 0, 0, 0, 0);
		return view.dispatchTouchEvent(event);
	}

	/** Drags one finger from (x0, y0) to (x1, y1) in a few moves. */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		for (int step = 1; step <= 4; step++) {
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4);
		}
		touch(view, MotionEvent.ACTION_UP, x1, y1);
		idle();
	}
}
