/*
 * Robolectric tests that drive the gesture views with the Touch helpers on a 320x480 screen and
 * check what ends up in the default shared preferences. stroke turns dot indices into presses and
 * moves, then lets the looper run, so that each assertion sees the view's state after the stroke
 * is complete.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SetCodeActivity (GameCanvas canvas 0) and the lockout of the gesture lock (canvas 1). */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the app's own System.currentTimeMillis follows the looper's clock.
@Config(qualifiers = "w320dp-h480dp", instrumentedPackages = "com.landalia.lock.cooeelocker")
public class GestureTest {

	/**
	 * The same preferences the app uses: tests seed them before starting an activity and read them
	 * after strokes.
	 */
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Draws through the given dots (0-8, row by row) on a 320x480 view, one tick a dot. */
	private static void stroke(View v, int... dots) {
		for (int i = 0; i < dots.length; i++) {
			// Dot index to coordinates: dot 4 gives column 4 % 3 = 1, so x 160, and row 4 / 3 = 1,
			// so y 270.
			int x = new int[] { 65, 160, 255 }[dots[i] % 3];
			int y = new int[] { 180, 270, 360 }[dots[i] / 3];
			if (i == 0) {
				down(v, x, y);
			} else {
				move(v, x, y);
			}
			idle(40);
		}
		// The lift position is not used by the assertions; the 600 ms idle lets the stroke's
		// follow-up work finish.
		up(v, 0, 0);
		idle(600);
	}

	private View start(Class<? extends BaseActivity> c) {
		BaseActivity activity = Robolectric.buildActivity(c).setup().get();
		idle(0);
		// idle(0) runs anything posted during setup before the view is used.
		return activity.mLockView;
	}

	@Test
	public void newGestureIsSavedAndShortOneRefused() {
		View v = start(SetCodeActivity.class);
		// A two-dot stroke saves nothing and leaves the activity open.
		stroke(v, 0, 1);
		assertNull(prefs.getString("ssjs_save", null));
		assertFalse(((Activity) v.getContext()).isFinishing());
		stroke(v, 0, 1, 2, 4);
		// The saved gesture is the dot indices joined in drawing order.
		assertEquals("0124", prefs.getString("ssjs_save", null));
		assertEquals("Lock1Activity", prefs.getString("selectStyle", null));
		assertEquals(6, prefs.getInt("itemSelected", 0));
		assertTrue(prefs.getBoolean("lockScreen", false));
		// The activity only finishes after a delay, so the time is advanced first.
		idle(1000);
		assertTrue(((Activity) v.getContext()).isFinishing());
	}

	@Test
	public void existingGestureMustBeDrawnFirst() {
		prefs.edit().putString("ssjs_save", "0124").commit();
		View v = start(SetCodeActivity.class);
		// A wrong first stroke must leave the seeded gesture in place.
		stroke(v, 3, 4, 5, 8);
		assertEquals("0124", prefs.getString("ssjs_save", null));
		// Drawing the old gesture first lets the next stroke replace it.
		stroke(v, 0, 1, 2, 4);
		stroke(v, 3, 4, 5, 8);
		assertEquals("3458", prefs.getString("ssjs_save", null));
	}

	@Test
	public void fiveWrongGesturesLockOutForThirtySeconds() {
		prefs.edit().putString("ssjs_save", "0124").commit();
		View v = start(Lock1Activity.class);
		Activity activity = (Activity) v.getContext();
		for (int i = 0; i < 5; i++) {
			stroke(v, 3, 4, 5, 8);
		}
		// The sixth stroke is correct but falls inside the lockout, so the activity stays open.
		stroke(v, 0, 1, 2, 4);
		assertFalse(activity.isFinishing());
		// 31 s takes the clock past the 30 s lockout.
		idle(31000);
		stroke(v, 0, 1, 2, 4);
		idle(1000);
		assertTrue(activity.isFinishing());
	}
}
