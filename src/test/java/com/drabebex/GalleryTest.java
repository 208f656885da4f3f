/*
 * Checks saving and the gallery: saving from the editor, listing the files of the CameraL folder,
 * the full-screen viewer and sharing. picture writes a one-colour PNG into the folder and sets its
 * modified time back by age milliseconds, which fixes the order the gallery is expected to show.
 * Log output and toasts are read through Robolectric's shadows.
 */
package com.drabebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GalleryTest extends AppTest {
	/**
	 * The folder that SaveImageToSDCard writes to and the gallery lists.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "CameraL");

	private File picture(String name, int color, long age) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		file.setLastModified(System.currentTimeMillis() - age);
		return file;
	}

	private View gallery() {
		return activity.getSupportFragmentManager().getFragments().get(1).getView();
	}

	private RecyclerView grid() {
		return gallery().findViewById(R.id.recyclerView);
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until every image view has its picture from Picasso's threads. */
	private static void awaitPictures(ImageView... views) throws InterruptedException {
		// Up to 500 rounds of running the main looper and sleeping 10 ms; when time runs out it
		// returns quietly and the caller's colour check fails.
		for (int i = 0; i < 500; i++) {
			boolean loaded = true;
			for (ImageView view : views) {
				loaded &= view.getDrawable() instanceof BitmapDrawable;
			}
			if (loaded) {
				return;
			}
			idle();
			Thread.sleep(10);
		}
	}

	private static int color(ImageView view) {
		// Every test picture is one colour, so any pixel tells which file is shown.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}

	private void showGallery() {
		activity.mViewPager.setCurrentItem(1);
		idle();
	}

	@Test
	public void saveWritesTheFrameIntoCameraL() throws Exception {
		launch();
		capture();
		click(R.id.btnEdit);
		drag(page, 40, 150, 280, 150);
		View frame = page.findViewById(R.id.frm_image);
		click(R.id.btnSaveGallery);

		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// Only the saved file is in the folder, so it is the first entry.
		Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
		assertEquals(frame.getWidth(), picture.getWidth());
		assertEquals(frame.getHeight(), picture.getHeight());
		// The stroke at y = 150 is black, with little blue, while y = 250 shows the blue test
		// photo; the bounds leave room for JPEG loss.
		assertTrue(Color.blue(picture.getPixel(160, 150)) < 40 && Color.blue(picture.getPixel(160, 250)) > 150);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
		assertTrue(((TextView) page.findViewById(R.id.dateTextView)).getText().toString()
				.matches("[A-Z][a-z]{2} \\d{2}, \\d{4} \\d{2}:\\d{2}:\\d{2}"));
		// After saving, the drawing is gone from the frame.
		assertNotEquals(Color.BLACK, render(frame).getPixel(160, 150));
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlytTop).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlytBottom).getVisibility());
		assertTrue(logged("Tracker", "SaveImage"));
	}

	@Test
	public void aFailedSaveSaysSoAndBringsTheBarsBack() throws Exception {
		folder.getParentFile().mkdirs();
		// A plain file named CameraL means the folder is not a directory and cannot be made, so
		// the save fails.
		new FileOutputStream(folder).close();
		launch();
		capture();
		click(R.id.btnSaveGallery);
		assertEquals("failed to save.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlytBottom).getVisibility());
	}

	@Test
	public void sendSavesAndShowsTheGalleryWithThePicture() {
		launch();
		capture();
		click(R.id.btnSend);
		assertEquals(View.GONE, page.findViewById(R.id.cameraEditLayout).getVisibility());
		assertEquals(1, activity.mViewPager.getCurrentItem());
		assertEquals(1, grid().getAdapter().getItemCount());
	}

	@Test
	public void listsThePicturesNewestFirstInSquareCells() throws Exception {
		picture("old.png", Color.BLUE, 30000);
		picture("new.png", Color.RED, 0);
		// Ages of 30, 0 and 10 seconds, so newest first gives red, green and blue.
		picture("mid.png", Color.GREEN, 10000);
		launch();
		showGallery();
		RecyclerView grid = grid();
		assertEquals(3, grid.getAdapter().getItemCount());
		ImageView[] cells = new ImageView[3];
		for (int i = 0; i < 3; i++) {
			cells[i] = grid.getChildAt(i).findViewById(R.id.imageView);
		}
		awaitPictures(cells);
		assertEquals(Color.RED, color(cells[0]));
		assertEquals(Color.GREEN, color(cells[1]));
		assertEquals(Color.BLUE, color(cells[2]));
		View cell = grid.getChildAt(0).findViewById(R.id.imageFrameLayout);
		// Two cells per row: each is half the screen width less 10, and as high as it is wide.
		assertEquals(activity.getWindow().getDecorView().getWidth() / 2 - 10, cell.getWidth());
		assertEquals(cell.getWidth(), cell.getHeight());
		assertEquals(View.GONE, gallery().findViewById(R.id.noImages).getVisibility());
		// The gallery asks its ad view to load an ad.
		assertTrue(logged("AdView", "loadAd"));
	}

	@Test
	public void emptyGalleryLeadsToTheCamera() {
		launch();
		showGallery();
		View noImages = gallery().findViewById(R.id.noImages);
		assertEquals(View.VISIBLE, noImages.getVisibility());
		noImages.performClick();
		idle();
		assertEquals(0, activity.mViewPager.getCurrentItem());
	}

	@Test
	public void viewerOpensAtTheTappedPictureSwipesZoomsSharesAndCloses() throws Exception {
		picture("a.png", Color.RED, 0);
		picture("b.png", Color.GREEN, 10000);
		File third = picture("c.png", Color.BLUE, 20000);
		launch();
		showGallery();
		// The middle cell is the green picture, the second newest.
		grid().getChildAt(1).findViewById(R.id.imageView).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewPager pager = dialog.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		ImageView image = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The pager keeps neighbouring pages as children; the one whose left edge is at the
			// scroll position is the one shown.
			if (child.getLeft() == pager.getScrollX()) {
				image = child.findViewById(R.id.imageViewTouch);
			}
		}
		awaitPictures(image);
		assertEquals(Color.GREEN, color(image));
		float[] before = new float[9], after = new float[9];
		image.getImageMatrix().getValues(before);
		touch(image, MotionEvent.ACTION_DOWN, 160, 50);
		// The fingers start 200 apart and move to up to 450 apart, a factor of 2.25, so the scale
		// must grow by more than 1.5.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 50, 160, 250);
		for (int y = 300; y <= 500; y += 50) {
			touch(image, MotionEvent.ACTION_MOVE, 160, 50, 160, y);
		}
		image.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > 1.5f * before[Matrix.MSCALE_X]);

		drag(pager, 280, 200, 20, 200);
		// A left swipe moves to index 2, the blue picture, which is the oldest and is file c.png.
		assertEquals(2, pager.getCurrentItem());
		dialog.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		// The share carries the file of the picture now shown.
		assertEquals(Uri.fromFile(third), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("recomend"));
		assertTrue(logged("Tracker", "ShareImage"));

		dialog.findViewById(R.id.closeButton).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aNewActivityInTheSameProcessListsThePicturesToo() throws Exception {
		picture("a.png", Color.RED, 0);
		launch();
		activity.finish();
		launch();
		// The second activity in the same process still lists the saved picture.
		assertEquals(1, grid().getAdapter().getItemCount());
	}
}
