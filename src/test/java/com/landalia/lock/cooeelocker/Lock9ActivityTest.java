/*
 * Robolectric test that LockActivity, with no style chosen, hands over to Lock9Activity, and that
 * the libGDX screen takes battery values and unlocks on a long enough upward drag. Touches are
 * sent straight to Lock9Screen, because no GL surface exists to deliver them.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** LockActivity with no style chosen opens the libGDX lock, Lock9Activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public class Lock9ActivityTest {

	@Test
	public void upwardDragOfHalfTheScreenUnlocks() {
		// LockActivity finishes at once, and the activity it started is checked next.
		LockActivity trampoline = Robolectric.buildActivity(LockActivity.class).setup().get();
		assertTrue(trampoline.isFinishing());
		Intent next = shadowOf(trampoline).getNextStartedActivity();
		assertEquals(Lock9Activity.class.getName(), next.getComponent().getClassName());

		// libGDX's native library is not built for this JVM host; no GL surface exists here.
		GdxNativesLoader.disableNativesLoading = true;
		Lock9Activity activity = Robolectric.buildActivity(Lock9Activity.class, next).setup().get();
		Lock9Screen screen = activity.mLockView;

		// Level 42 while charging should set power and ischarge; idle(0) delivers the broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 42).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		idle(0);
		assertEquals(42, screen.power);
		assertTrue(screen.ischarge);

		// 200 px up is less than half of the 480 px height, so the lock stays.
		screen.touchDown(160, 400, 0, 0);
		screen.touchUp(160, 200, 0, 0);
		idle(0);
		assertFalse(activity.isFinishing());

		// 350 px up reaches the 240 px threshold; idle(0) runs the exit posted to the handler.
		screen.touchDown(160, 450, 0, 0);
		screen.touchUp(160, 100, 0, 0);
		idle(0);
		assertTrue(screen.isOut);
		assertTrue(activity.isFinishing());
		assertTrue(sent("com.landalia.action.DISABLE_SYSLOCK"));
	}
}
