/*
 * Tests the update check against a local server started from a bash script; the tests wait until
 * it accepts connections on localhost port 8765. Checks started from the settings row end in a
 * "Software update" dialog or a toast. LockService posts a notification at most once a day, and
 * the notice's positive button downloads a package and starts an install. The check runs off the
 * main thread, so waitFor alternates short sleeps with draining the main looper until its
 * condition holds. stopServer also runs after every test and kills the process.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.SettingsTest.*;
import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.Time;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

/** The update check against the update server's stand-in (stubs/update-server.sh). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Context app = RuntimeEnvironment.getApplication();
	/**
	 * Stays null in tests that start no server, which stopServer tolerates.
	 */
	private Process server;

	private void startServer() throws Exception {
		server = new ProcessBuilder("bash", "stubs/update-server.sh").redirectErrorStream(true)
				.redirectOutput(new File("target/update-server.log")).start();
		// Up to 100 tries at 100 ms apart, about 10 s, before giving up.
		for (int i = 0; i < 100; i++) {
			try {
				// Only reachability matters, so the socket is closed at once.
				new Socket("localhost", 8765).close();
				return;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		fail("update server did not start");
	}

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits for the exit, so a later check in the same test really finds the server gone.
			server.waitFor();
		}
	}

	/** Runs the main looper until the background work has answered, 10 s at most. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// 500 rounds of 20 ms is about 10 s. The final assert evaluates the condition again, so a
		// timeout fails the test.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static AlertDialog notice() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog titled "Software update" counts, so a dismissed notice or another
		// dialog gives null.
		return d != null && d.isShowing() && "Software update".equals(shadowOf(d).getTitle()) ? d : null;
	}

	@Test
	public void newerVersionFromSettingsShowsTheNotice() throws Exception {
		startServer();
		LockScreenPreferenceActivity activity = open();
		tap(activity, "update");
		waitFor(() -> notice() != null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		Time today = new Time();
		today.setToNow();
		// The check stores today's date. Month is stored one-based: Time's month 0, January, is
		// stored as 1.
		assertEquals(today.year, prefs.getInt("year", 1));
		assertEquals(today.month + 1, prefs.getInt("month", 0));
		assertEquals(today.monthDay, prefs.getInt("day", 0));
		notice().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertNull(notice());

		// leaving the screen while the check runs finishes it: the answer shows nothing on it
		java.util.List<Runnable> checks = new java.util.ArrayList<>();
		// Background tasks are queued here instead of run, so the check can be held back until the
		// screen has been left.
		ShadowPausedAsyncTask.overrideExecutor(checks::add);
		ActivityController<LockScreenPreferenceActivity> left = Robolectric.buildActivity(LockScreenPreferenceActivity.class).setup();
		tap(left.get(), "update");
		// Stopping the screen finishes it. Running the queued check afterwards must show no
		// notice.
		left.pause().stop();
		assertTrue(left.get().isFinishing());
		checks.forEach(Runnable::run);
		idle(0);
		assertNull(notice());
	}

	@Test
	public void serviceNotifiesOnceADayAndTheNoticeDownloadsAndInstalls() throws Exception {
		startServer();
		Robolectric.buildService(LockService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the service starts a check that posts one notification.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		nm.cancelAll();
		// A second start on the same day posts nothing. The sleep gives background work time to
		// answer before the looper drains.
		Robolectric.buildService(LockService.class).create();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// The notification opens the settings screen, which shows the notice at once.
		Intent fromNotice = shadowOf(n.contentIntent).getSavedIntent();
		LockScreenPreferenceActivity activity = Robolectric.buildActivity(LockScreenPreferenceActivity.class, fromNotice).setup().get();
		assertNotNull(notice());
		notice().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent views the downloaded file as a package; its size must equal the file
		// the server serves.
		assertEquals(new File("stubs/update/cooeelocker.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void sameVersionOrServerDownSaysNoUpdate() throws Exception {
		startServer();
		// Setting versionCode to 2 makes the installed version match what the server offers, so no
		// notice appears.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		LockScreenPreferenceActivity activity = open();
		tap(activity, "update");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No update: this is the latest version", ShadowToast.getTextOfLatestToast());
		assertNull(notice());

		// With the server down, the check gives the same toast and no separate error.
		stopServer();
		ShadowToast.reset();
		tap(activity, "update");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("No update: this is the latest version", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineSaysNoNetwork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the toast appears during the tap itself, so no waiting is needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(open(), "update");
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
	}
}
