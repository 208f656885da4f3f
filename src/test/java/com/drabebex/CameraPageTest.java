/*
 * Drives the camera page through its controls on the fake cameras set up in AppTest, checking the
 * camera state and the icons after each step. camera() reads the fragment's private camera field
 * each time, so it always returns the camera that is open now.
 */
package com.drabebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

public class CameraPageTest extends AppTest {

	private Camera camera() {
		return (Camera) org.robolectric.util.ReflectionHelpers.getField(cameraPage, "mCamera");
	}

	@Test
	public void startsOnThePreviewingCameraAndWritesTheScreen() throws Exception {
		launch();
		assertEquals(0, activity.mViewPager.getCurrentItem());
		assertTrue((page.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		assertTrue(shadowOf(camera()).isPreviewing());
		// The icon tint expected while the flash is on auto, the mode AppTest gave both cameras.
		assertEquals(0xFFFFC107, iconColor(page.findViewById(R.id.cameraFlashBtn)));
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			render(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.mViewPager.setCurrentItem(1);
		idle();
		assertEquals(1, activity.mViewPager.getCurrentItem());
	}

	@Test
	public void flashCyclesOnOffAutoAndHidesWithoutAFlashMode() {
		launch();
		View flash = page.findViewById(R.id.cameraFlashBtn);
		String[] modes = { "on", "off", "auto" };
		int[] colors = { 0xFFFFFFFF, 0xFF424242, 0xFFFFC107 };
		// Three clicks cycle from auto through on and off back to auto, each with its own icon
		// tint.
		for (int i = 0; i < 3; i++) {
			click(R.id.cameraFlashBtn);
			assertEquals(modes[i], camera().getParameters().getFlashMode());
			assertEquals(colors[i], iconColor(flash));
		}

		camera().getParameters().remove("flash-mode");
		// With no flash mode left, a surface change is expected to hide the flash button.
		cameraPage.surfaceChanged(null, 0, 320, 400);
		assertEquals(View.GONE, flash.getVisibility());
	}

	@Test
	public void switchAlternatesFrontAndBackCameras() {
		launch();
		Camera back = camera();
		click(R.id.cameraFacingBtn);
		// The first switch opens camera 1, the front one, and releases the back camera.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(back).isReleased());
		assertTrue(shadowOf(camera()).isPreviewing());
		click(R.id.cameraFacingBtn);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera()).isPreviewing());

		// A photo with the front camera; closing the editor shows the preview on a new surface, with the back camera.
		click(R.id.cameraFacingBtn);
		capture();
		click(R.id.btnClose);
		cameraPage.surfaceDestroyed(null);
		createSurface();
		// After the editor closes and a new surface is made, camera 0 is opened again even though
		// the photo was taken with camera 1.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		click(R.id.cameraFacingBtn);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void pinchZoomsOneStepPerMoveWithinTheCameraRange() {
		launch();
		View preview = page.findViewById(R.id.cameraPreview);
		touch(preview, MotionEvent.ACTION_DOWN, 100, 100);
		// A second finger goes down 100 pixels to the right of the first, so the start distance is
		// 100.
		touch(preview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		int[] distances = { 120, 140, 160, 150, 130, 110, 100 };
		// Each move steps the zoom by one toward the pinch, clamped to 0 and the max-zoom of 2:
		// 120 gives 1, 140 gives 2, 160 stays at 2, 150 drops to 1, 130 to 0, and 110 and 100 stay
		// at 0.
		int[] zooms = { 1, 2, 2, 1, 0, 0, 0 };
		for (int i = 0; i < distances.length; i++) {
			touch(preview, MotionEvent.ACTION_MOVE, 100, 100, 100 + distances[i], 100);
			assertEquals(zooms[i], camera().getParameters().getZoom());
		}
	}

	@Test
	public void captureShowsThePhotoUprightInTheEditor() {
		launch();
		capture();
		Bitmap photo = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imgCapture)).getDrawable()).getBitmap();
		assertEquals(30, photo.getWidth());
		// The camera's JPEG is 40 wide and 30 high, so a 30 by 40 photo shows it turned a quarter
		// turn.
		assertEquals(40, photo.getHeight());
		assertEquals(View.GONE, page.findViewById(R.id.cameraLayout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.cameraEditLayout).getVisibility());
		// Paging is off in the editor, so swipes over the photo do not change the page.
		assertFalse(activity.mViewPager.getPagingEnabled());
		// The capture leaves the flash mode as it was.
		assertEquals("auto", camera().getParameters().getFlashMode());
	}

	@Test
	public void noPictureDataRestartsThePreview() {
		launch();
		camera().stopPreview();
		// The callback is called directly with no data; the preview is expected to start again and
		// the editor to stay hidden.
		cameraPage.myPictureCallback_JPG.onPictureTaken(null, camera());
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(View.GONE, page.findViewById(R.id.cameraEditLayout).getVisibility());
	}
}
