/*
 * Covers the app's system-facing parts through Robolectric shadows. ControllerActivity locks the
 * device when its admin is active and otherwise asks for activation; from settings it removes an
 * active admin instead. LockService disables the keyguard and starts LockActivity on screen-off
 * only while "lockScreen" is on and no call rings, and it records music play state. Broadcast
 * receivers start the service, and they flip "lockScreen" only on a system install. LockActivity
 * forwards to the saved style. Helpers send a broadcast, drain the main looper and then pop the
 * next started activity or service.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-tap lock, the lock service, the boot receiver and the lock trampoline. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	private Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
	/**
	 * Names LandaliaPluslock as the device-admin component that ControllerActivity activates or
	 * uses.
	 */
	private ComponentName admin = new ComponentName(app, LandaliaPluslock.class);
	private DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

	/**
	 * Only create() runs; the activity must finish inside onCreate, or the assert fails.
	 */
	private Activity controller(boolean fromPreference) {
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, ControllerActivity.class)
				.putExtra("fromPreference", fromPreference);
		Activity activity = Robolectric.buildActivity(ControllerActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void oneTapLockLocksOrAsksForDeviceAdmin() {
		// With no active admin, it requests activation and names this component.
		Intent request = shadowOf(controller(false)).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		shadowOf(dpm).setActiveAdmin(admin);
		controller(false);
		// The lock is seen through the keyguard shadow reporting locked.
		assertTrue(km.isKeyguardLocked());

		// From settings, an already active admin is removed instead of used. A second call then
		// finds none and asks again.
		controller(true);
		assertFalse(dpm.isAdminActive(admin));
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
				shadowOf(controller(true)).getNextStartedActivity().getAction());
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper, so effects exist only after idling.
		idle(0);
	}

	private boolean screenOffStartsLock() {
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Pops one started activity. A start left over from earlier would be read here, and no
		// start at all gives false.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started != null && LockActivity.class.getName().equals(started.getComponent().getClassName());
	}

	private boolean keyguardEnabled() {
		// Reads from the keyguard shadow whether the system keyguard is currently enabled.
		return shadowOf(km.newKeyguardLock("test")).isEnabled();
	}

	@Test
	public void lockServiceFollowsTheLockScreenPreference() {
		// Created with "lockScreen" unset, the service starts nothing on screen-off.
		Robolectric.buildService(LockService.class).create();
		assertFalse(screenOffStartsLock());

		// The commit takes effect without restarting the service, so the service follows
		// preference changes while running.
		prefs.edit().putBoolean("lockScreen", true).commit();
		assertFalse(keyguardEnabled());
		assertTrue(screenOffStartsLock());
		// Play state comes from "playing" on one action and "isplaying" on another. The third
		// action carries no flag, which counts as not playing.
		broadcast(new Intent("com.android.music.playstatechanged").putExtra("playing", true));
		assertTrue(prefs.getBoolean("playMp3", false));
		broadcast(new Intent("com.miui.player.playstatechanged").putExtra("isplaying", false));
		assertFalse(prefs.getBoolean("playMp3", true));
		broadcast(new Intent("com.htc.music.metachanged"));
		assertFalse(prefs.getBoolean("playMp3", true));

		// Turning the preference off re-enables the keyguard and stops screen-off locking.
		prefs.edit().putBoolean("lockScreen", false).commit();
		assertTrue(keyguardEnabled());
		assertFalse(screenOffStartsLock());
	}

	@Test
	public void noLockOverACallAndUnlockReArms() {
		prefs.edit().putBoolean("lockScreen", true).commit();
		Robolectric.buildService(LockService.class).create();
		assertFalse(keyguardEnabled());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call suppresses the lock; returning to idle allows it again.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(screenOffStartsLock());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(screenOffStartsLock());

		// The keyguard stays disabled and screen-off still locks. The final null shows that the
		// screen-off start was the only activity started, so the broadcast itself starts none.
		broadcast(new Intent("com.landalia.action.DISABLE_SYSLOCK"));
		assertFalse(keyguardEnabled());
		assertTrue(screenOffStartsLock());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private boolean startsService(String action) {
		broadcast(new Intent(action));
		Intent started = shadowOf(app).getNextStartedService();
		return started != null && LockService.class.getName().equals(started.getComponent().getClassName());
	}

	@Test
	public void bootAndSystemActions() {
		// Boot, user-present and the app's own call action each start LockService.
		assertTrue(startsService(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(startsService(Intent.ACTION_USER_PRESENT));
		assertTrue(startsService(StaticClass.CALL_INSIDELOCK));

		// Only a system install may switch the lock from outside.
		broadcast(new Intent(StaticClass.ENABLE_INSIDELOCK));
		assertFalse(prefs.contains("lockScreen"));
		// Setting FLAG_SYSTEM on the live application info makes the app treat itself as a system
		// install.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		broadcast(new Intent(StaticClass.ENABLE_INSIDELOCK));
		assertTrue(prefs.getBoolean("lockScreen", false));
		broadcast(new Intent(StaticClass.DISABLE_INSIDELOCK));
		assertFalse(prefs.getBoolean("lockScreen", true));
	}

	@Test
	public void lockActivityStartsTheChosenStyle() {
		prefs.edit().putString("selectStyle", "Lock2Activity").commit();
		// The trampoline starts the class named by "selectStyle" in a new task and finishes
		// itself.
		Activity trampoline = Robolectric.buildActivity(LockActivity.class).create().get();
		Intent next = shadowOf(trampoline).getNextStartedActivity();
		assertEquals(Lock2Activity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(trampoline.isFinishing());
	}
}
