/*
 * Drives the style-picking flow. The grid screen lists the styles, starts the lock service and
 * highlights the saved style. Tapping a cell opens a preview activity, and the preview's buttons
 * store the style in the default preferences, send the user to code setup, open settings or close.
 * preview() builds the grid, clicks a cell and then builds the preview from the exact intent the
 * grid started, so every preview test passes through the grid first. The null checks on
 * "selectStyle" rely on each test starting with nothing saved.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The style grid and the style preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PickerTest {

	/**
	 * These are the same default preferences the app reads. Seeding them before building an
	 * activity changes what it shows, and reading them afterwards checks what it saved.
	 */
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void gridShowsElevenNamedStylesWithTheCurrentOneHighlighted() {
		// The saved style decides which cell is highlighted: "Lock10Activity" lands on cell 3, as
		// the index and colour checks below expect.
		prefs.edit().putString("selectStyle", "Lock10Activity").commit();
		VisualSetScreen screen = Robolectric.buildActivity(VisualSetScreen.class).setup().get();
		// Lets main-looper work posted during setup run before anything is checked.
		idle(0);
		assertEquals(LockService.class.getName(),
				shadowOf(screen).getNextStartedService().getComponent().getClassName());
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		assertEquals(11, grid.getAdapter().getCount());
		// The screen writes the highlighted index back. A style away from cell 0 is seeded because
		// the default 0 here would hide a missing write for cell 0.
		assertEquals(3, prefs.getInt("itemSelected", 0));
		for (int i = 0; i < 11; i++) {
			// A null convertView makes the adapter build each cell fresh, so all 11 are checked
			// and not only those laid out on screen.
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			int colour = ((ColorDrawable) ((ImageView) cell.findViewById(R.id.wordBg)).getBackground()).getColor();
			// Only the current style's cell gets the first colour; every other cell gets the
			// second.
			assertEquals(i == 3 ? 0xFFE55701 : 0xA80B0B0B, colour);
		}
		assertEquals("Broken glass", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.ItemText)).getText());

		grid.performItemClick(grid.getChildAt(4), 4, 4);
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(Rotate3dActivity.class.getName(), preview.getComponent().getClassName());
		// For cell 4 the preview is started with 1104 under this key.
		assertEquals(1104, preview.getIntExtra("selectItme", 0));
	}

	private Rotate3dActivity preview(int position) {
		VisualSetScreen screen = Robolectric.buildActivity(VisualSetScreen.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Building from the started intent keeps the extras exactly as the grid set them.
		Rotate3dActivity activity = Robolectric.buildActivity(Rotate3dActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		idle(0);
		return activity;
	}

	@Test
	public void okStoresThePreviewedStyle() {
		Rotate3dActivity activity = preview(4);
		assertEquals("Ripple", ((TextView) activity.findViewById(R.id.titleView)).getText());
		// OK finishes the preview and stores the class name, the grid index and "lockScreen" true
		// in one go: cell 4 gives "Lock7Activity" and 4.
		activity.findViewById(R.id.imageButton).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Lock7Activity", prefs.getString("selectStyle", null));
		assertEquals(4, prefs.getInt("itemSelected", 0));
		assertTrue(prefs.getBoolean("lockScreen", false));
	}

	@Test
	public void gestureStyleWithoutASavedGestureOpensSetCode() {
		// Cell 6 is a style that needs a saved gesture. With fresh preferences none exists, so OK
		// opens SetCodeActivity and stores nothing.
		Rotate3dActivity activity = preview(6);
		activity.findViewById(R.id.imageButton).performClick();
		assertEquals(SetCodeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(prefs.getString("selectStyle", null));

		// the check follows the style scrolled to, not the one the screen opened on
		activity = preview(4);
		((android.widget.Gallery) activity.findViewById(R.id.mygallery)).setSelection(1106);
		// Lets the gallery's selection callback run before the click. Position 1106 lands on the
		// same gesture outcome as grid cell 6.
		idle(0);
		activity.findViewById(R.id.imageButton).performClick();
		assertEquals(SetCodeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(prefs.getString("selectStyle", null));
	}

	@Test
	public void setButtonOpensSettingsAndBackCloses() {
		Rotate3dActivity activity = preview(0);
		// The settings button opens the settings screen without storing a style.
		activity.findViewById(R.id.setButton1).performClick();
		assertEquals(LockScreenPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Rotate3dActivity other = preview(1);
		// Back finishes the preview and stores nothing, as the null check shows.
		other.findViewById(R.id.backView).performClick();
		assertTrue(other.isFinishing());
		assertNull(prefs.getString("selectStyle", null));
	}
}
