package com.drabebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class CameraPageTest extends AppTest {

	@Test
	public void startsOnThePreviewingCameraAndWritesTheScreen() throws Exception {
		launch();
		assertEquals(0, activity.mViewPager.getCurrentItem());
		assertTrue((page.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.cameraFlashBtn).getVisibility());
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			render(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.mViewPager.setCurrentItem(1);
		idle();
		assertEquals(1, activity.mViewPager.getCurrentItem());
	}
}
