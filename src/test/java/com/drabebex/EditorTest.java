/*
 * Checks the photo editor: each test starts with the page launched and a photo captured, draws
 * with one-finger drags and reads the result back by rendering the photo frame. stroke draws a
 * horizontal line at height y and pixel samples the frame at x = 160, between the stroke's ends at
 * 40 and 280.
 */
package com.drabebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class EditorTest extends AppTest {
	/**
	 * The frame holding the photo, the effect layers and the drawing; rendering it gives what the
	 * user sees.
	 */
	private View photo;

	@Before
	public void openEditor() {
		launch();
		capture();
		photo = page.findViewById(R.id.frm_image);
	}

	private void stroke(int y) {
		drag(page, 40, y, 280, y);
	}

	private int pixel(int y) {
		Bitmap frame = render(photo);
		return frame.getPixel(160, y);
	}

	private void assertShown(boolean shown, int... ids) {
		for (int id : ids) {
			assertEquals(shown ? View.VISIBLE : View.GONE, page.findViewById(id).getVisibility());
		}
	}

	@Test
	public void editButtonTogglesDrawing() {
		View edit = page.findViewById(R.id.btnEdit);
		click(R.id.btnEdit);
		// The tag "1" marks drawing on and "0" drawing off.
		assertEquals("1", edit.getTag());
		assertEquals(0xFF4CAF50, iconColor(edit));
		assertShown(true, R.id.btnUndoEdit, R.id.btnSelectColor, R.id.btnStorkWidth);
		stroke(150);
		assertEquals(Color.BLACK, pixel(150));

		click(R.id.btnEdit);
		assertEquals("0", edit.getTag());
		assertShown(false, R.id.btnUndoEdit, R.id.btnSelectColor, R.id.btnStorkWidth);
		stroke(250);
		// With drawing off the drag leaves no black line.
		assertNotEquals(Color.BLACK, pixel(250));
	}

	@Test
	public void paletteColourIsStoredShownAndDrawnFromTheNextStroke() {
		click(R.id.btnEdit);
		stroke(150);
		click(R.id.btnSelectColor);
		GridView palette = page.findViewById(R.id.color_gridview);
		// The palette holds 16 colours; the cell at index 2 stores red 255, green 0, blue 0.
		assertEquals(16, palette.getAdapter().getCount());
		assertShown(true, R.id.color_gridview);
		palette.getChildAt(2).findViewById(R.id.color_image).performClick();
		idle();

		// The same preferences file and keys that DrawView.changePaintColor reads, so the next
		// stroke takes this colour.
		SharedPreferences preferences = activity.getSharedPreferences("Drabebex", 0);
		assertEquals(255, preferences.getInt("selected_color_r", -1));
		assertEquals(0, preferences.getInt("selected_color_g", -1));
		assertEquals(0, preferences.getInt("selected_color_b", -1));
		assertEquals(Color.RED, ((ColorDrawable) page.findViewById(R.id.btnSelectColor).getBackground()).getColor());
		assertShown(false, R.id.color_gridview);
		stroke(250);
		assertEquals(Color.RED, pixel(250));
		// The stroke drawn before the choice stays black, since each stroke keeps its own paint.
		assertEquals(Color.BLACK, pixel(150));
	}

	@Test
	public void seekbarProgressIsTheStrokeWidth() {
		click(R.id.btnEdit);
		View width = page.findViewById(R.id.btnStorkWidth);
		click(R.id.btnStorkWidth);
		assertShown(true, R.id.storkWidthSeekbar);
		assertEquals(0xFFFF9800, iconColor(width));
		stroke(150);
		((SeekBar) page.findViewById(R.id.storkWidthSeekbar)).setProgress(20);
		stroke(250);
		// At the default width of 10 a line reaches 5 pixels from its centre, so 8 below the first
		// line the photo shows; at width 20 it reaches 10, so 8 below the second line is black.
		assertNotEquals(Color.BLACK, pixel(158));
		assertEquals(Color.BLACK, pixel(258));
		click(R.id.btnStorkWidth);
		assertShown(false, R.id.storkWidthSeekbar);
		assertEquals(0xFF9E9E9E, iconColor(width));
	}

	@Test
	public void undoRemovesTheLastStrokeOnly() {
		click(R.id.btnEdit);
		stroke(150);
		stroke(250);
		click(R.id.btnUndoEdit);
		assertEquals(Color.BLACK, pixel(150));
		assertNotEquals(Color.BLACK, pixel(250));
		click(R.id.btnUndoEdit);
		// The second undo removes the first stroke; the third finds no strokes and does nothing.
		click(R.id.btnUndoEdit);
		assertNotEquals(Color.BLACK, pixel(150));
	}

	@Test
	public void filterTurnsEffectSwipingOnInsteadOfDrawing() {
		ViewPager effects = page.findViewById(R.id.image_effect_pager);
		int plain = pixel(200);
		click(R.id.btnEdit);
		click(R.id.btnFilter);
		// Turning the filter on also turns drawing off.
		assertEquals("0", page.findViewById(R.id.btnEdit).getTag());
		assertShown(false, R.id.btnUndoEdit);
		// A right-to-left swipe moves the effect pager from the plain page to page 1.
		drag(page, 280, 200, 20, 200);
		assertEquals(1, effects.getCurrentItem());
		// One second lets the page settle before the colour is sampled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(plain, pixel(200));

		click(R.id.btnFilter);
		drag(page, 280, 200, 20, 200);
		// With the filter off again the swipe leaves the pager on page 1.
		assertEquals(1, effects.getCurrentItem());
	}

	@Test
	public void tapOnThePhotoTogglesTheBars() {
		click(R.id.btnEdit);
		click(R.id.btnSelectColor);
		click(R.id.btnStorkWidth);
		click(R.id.btnEdit);
		// Drawing is off here, so the tap reaches the page and hides both bars along with the
		// palette and the width bar.
		touch(page, MotionEvent.ACTION_DOWN, 160, 200);
		touch(page, MotionEvent.ACTION_UP, 160, 200);
		idle();
		assertShown(false, R.id.rlytTop, R.id.rlytBottom, R.id.color_gridview, R.id.storkWidthSeekbar);
		click(R.id.clickableLayout);
		assertShown(true, R.id.rlytTop, R.id.rlytBottom);
	}

	@Test
	public void locationLabelFollowsTheFingerWithinTheScreen() {
		View label = page.findViewById(R.id.locationTextView);
		int start = ((FrameLayout.LayoutParams) label.getLayoutParams()).topMargin;
		for (int y : new int[] { 5, 900 }) {
			// Heights of 5 and 900 lie outside the screen, so the label is expected not to move.
			touch(label, MotionEvent.ACTION_MOVE, 0, y);
			assertEquals(start, ((FrameLayout.LayoutParams) label.getLayoutParams()).topMargin);
		}
		touch(label, MotionEvent.ACTION_MOVE, 0, 400);
		// At y = 400 the label's bottom edge sits at the finger.
		assertEquals(400 - label.getHeight(), ((FrameLayout.LayoutParams) label.getLayoutParams()).topMargin);
	}

	@Test
	public void closeAndFriendsReturnToTheCamera() {
		click(R.id.btnClose);
		assertShown(true, R.id.cameraLayout, R.id.cameraPreview);
		assertShown(false, R.id.cameraEditLayout);
		assertTrue(activity.mViewPager.getPagingEnabled());

		capture();
		assertFalse(activity.mViewPager.getPagingEnabled());
		click(R.id.btnMyFriends);
		assertShown(true, R.id.cameraLayout);
		assertTrue(activity.mViewPager.getPagingEnabled());
		// The friends button also returns to the camera and then shows the gallery page.
		assertEquals(1, activity.mViewPager.getCurrentItem());
	}
}
