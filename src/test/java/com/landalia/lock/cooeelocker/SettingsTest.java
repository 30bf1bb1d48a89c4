/*
 * Exercises the settings screen. open() builds it and drains the main looper. tap() finds a row by
 * preference key and clicks it. choices() returns the list inside the newest dialog so a test can
 * pick an option. The tests check row summaries, what the choice dialogs write to the default
 * preferences, what the rows start or broadcast, and that the saved style decides which rows are
 * enabled or present. open() and tap() are static so the update tests reuse them.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * setup() runs the activity up to resumed. The idle(0) then runs work it posted, so the rows
	 * and summaries are ready when the caller looks.
	 */
	static LockScreenPreferenceActivity open() {
		LockScreenPreferenceActivity activity = Robolectric.buildActivity(LockScreenPreferenceActivity.class).setup().get();
		idle(0);
		return activity;
	}

	/** Taps the settings row that shows the preference with this key. */
	static void tap(LockScreenPreferenceActivity activity, String key) {
		// Searches the adapter's items rather than visible children, so a row scrolled off screen
		// still matches. Items that are not a Preference are skipped.
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// The view is null; the click is routed by position and id alone. Idling
				// afterwards lets a dialog or started activity appear before the caller checks.
				list.performItemClick(null, i, adapter.getItemId(i));
				idle(0);
				return;
			}
		}
		// The failure names the key, so a renamed or hidden preference shows up directly.
		fail("no row for " + key);
	}

	private static ListView choices() {
		// Always reads the most recent dialog, so it must be called right after the tap that
		// opened the wanted one.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
	}

	@Test
	public void choiceDialogsStoreBackgroundAndTimeFormat() {
		prefs.edit().putString("selectStyle", "Lock2Activity").putInt("datetimeFormat", 0).commit();
		LockScreenPreferenceActivity activity = open();
		// Summaries follow the seeded values: "Lock2Activity" reads "Slide" and format 0 reads
		// "12-hour". With no picture choice saved, the picture row reads "Style picture".
		assertEquals("Slide", activity.findPreference("selectStyle").getSummary());
		assertEquals("12-hour", activity.findPreference("datetimeFormat").getSummary());
		assertEquals("Style picture", activity.findPreference("getImage").getSummary());

		tap(activity, "getImage");
		// Row 0 stores 0 and closes the dialog. The default of 1 in the check makes a missing
		// write fail.
		choices().performItemClick(null, 0, 0);
		assertEquals(0, prefs.getInt("getImage", 1));
		assertEquals("Your own picture", activity.findPreference("getImage").getSummary());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tap(activity, "datetimeFormat");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog without writing, so the format stays 0.
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, prefs.getInt("datetimeFormat", 1));
		tap(activity, "datetimeFormat");
		// Row 1 stores 1 and the summary follows.
		choices().performItemClick(null, 1, 1);
		assertEquals(1, prefs.getInt("datetimeFormat", 0));
		assertEquals("24-hour", activity.findPreference("datetimeFormat").getSummary());
	}

	@Test
	public void itemsOpenTheirScreensAndCheckboxesStoreTheirKeys() {
		LockScreenPreferenceActivity activity = open();
		// With no style saved, the picture row is disabled and the current-lock row is absent.
		// Saving "Lock1Activity" below makes that row appear and open code setup.
		assertFalse(activity.findPreference("getImage").isEnabled());
		assertNull(activity.findPreference("currentLockSet"));
		tap(activity, "selectStyle");
		assertEquals(VisualSetScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// This row starts ControllerActivity marked as coming from settings.
		tap(activity, "lockScreenWidget");
		Intent admin = shadowOf(activity).getNextStartedActivity();
		assertEquals(ControllerActivity.class.getName(), admin.getComponent().getClassName());
		assertTrue(admin.getBooleanExtra("fromPreference", false));
		tap(activity, "shortCut");
		// sent() looks at every broadcast so far, and get(0) assumes the shortcut broadcast is the
		// first one this test sent.
		assertTrue(sent("com.android.launcher.action.INSTALL_SHORTCUT"));
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0)
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(ControllerActivity.class.getName(), shortcut.getComponent().getClassName());
		for (String key : new String[] { "lockScreen", "shake", "soundEffect" }) {
			// Each checkbox starts unset, so one tap must store true under its own key.
			tap(activity, key);
			assertTrue(key, prefs.getBoolean(key, false));
		}
		activity.findViewById(R.id.backView1).performClick();
		assertTrue(activity.isFinishing());

		prefs.edit().putString("selectStyle", "Lock1Activity").commit();
		activity = open();
		tap(activity, "currentLockSet");
		assertEquals(SetCodeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
