/*
 * Robolectric tests that start each lock style the way LockActivity does, on a 320x480 screen with
 * native graphics, and unlock it with its own gesture. start also checks that the lock view fills
 * the screen, which the hard-coded coordinates rely on. assertUnlocked checks that the activity is
 * finishing, that the broadcast was sent, and the action of the next started activity, with null
 * when nothing was started or it has no action. The last test draws every non-libGDX style at
 * 480x800 while charging.
 */
package com.landalia.lock.cooeelocker;

import static com.landalia.lock.cooeelocker.Touch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Each lock style started as LockActivity starts it, unlocked by its own gesture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp")
public class LockScreensTest {

	private BaseActivity activity;

	private View start(Class<? extends BaseActivity> c) {
		activity = Robolectric.buildActivity(c).setup().get();
		idle(0);
		assertEquals(320, activity.mLockView.getWidth());
		assertEquals(480, activity.mLockView.getHeight());
		return activity.mLockView;
	}

	private void assertUnlocked(String target) {
		assertTrue(activity.isFinishing());
		assertTrue(sent("com.landalia.action.DISABLE_SYSLOCK"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// A missing next activity is compared as null, so styles that open nothing pass with null.
		assertEquals(target, next == null ? null : next.getAction());
	}

	@Test
	public void lock1GesturePattern() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ssjs_save", "0124").commit();
		View v = start(Lock1Activity.class);
		// dot centres: columns 65, 160, 255; rows 180, 270, 360
		down(v, 65, 180);
		idle(40);
		move(v, 160, 180);
		idle(40);
		move(v, 255, 180);
		idle(40);
		move(v, 160, 270);
		idle(40);
		up(v, 160, 270);
		assertFalse(activity.isFinishing());
		idle(1000);
		assertUnlocked(null);
	}

	@Test
	public void lock2SlideKnobRight() {
		View v = start(Lock2Activity.class);
		// knob: 22 px from the left, 24 px into the bottom bar (94 px tall once scaled)
		down(v, 50, 480 - 94 + 50);
		move(v, 310, 480 - 94 + 50);
		up(v, 310, 480 - 94 + 50);
		assertUnlocked(null);
	}

	@Test
	public void lock3FoldFromTheLeftQuarter() {
		View v = start(Lock3Activity.class);
		// x 40 lies inside the left quarter, which is 80 px on this screen.
		down(v, 40, 240);
		move(v, 160, 240);
		// Halfway across, the fold is not yet enough to unlock.
		assertFalse(activity.isFinishing());
		move(v, 300, 240);
		assertUnlocked(null);
	}

	@Test
	public void lock4RingOntoPhone() {
		View v = start(Lock4Activity.class);
		down(v, 160, 349);
		move(v, 91, 256);
		up(v, 91, 256);
		assertUnlocked(Intent.ACTION_DIAL);
	}

	@Test
	public void lock5PuzzlePieceIntoSlot() {
		View v = start(Lock5Activity.class);
		down(v, 86, 142);
		move(v, 193, 229);
		up(v, 193, 229);
		assertUnlocked(Intent.ACTION_MAIN);
	}

	@Test
	public void lock6DragPanelUp() {
		View v = start(Lock6Activity.class);
		down(v, 160, 400);
		move(v, 160, 100);
		up(v, 160, 100);
		// The panel finishes its movement within the 2 s idle before the check.
		idle(2000);
		assertUnlocked(null);
	}

	@Test
	public void lock7RippleIconOntoTarget() {
		View v = start(Lock7Activity.class);
		// a release away from the target leaves the lock showing
		down(v, 250, 405);
		move(v, 250, 200);
		up(v, 250, 200);
		assertFalse(activity.isFinishing());
		// The call icon's home at 70, 405 is dropped on the target centre at 160, 300, so the lock
		// should open the dialer.
		down(v, 70, 405);
		move(v, 160, 300);
		up(v, 160, 300);
		assertUnlocked(Intent.ACTION_DIAL);
	}

	@Test
	public void lock8TapABubble() {
		View v = start(Lock8Activity.class);
		down(v, 75, 105);
		up(v, 75, 105);
		assertUnlocked(Intent.ACTION_DIAL);
	}

	@Test
	public void lock10ThreeTapsCrackTheGlass() {
		View v = start(Lock10Activity.class);
		for (int i = 0; i < 3; i++) {
			// Taps at x 100, 150 and 200 on the same row.
			down(v, 100 + 50 * i, 200);
			up(v, 100 + 50 * i, 200);
		}
		assertFalse(activity.isFinishing());
		// Unlocking waits on a delay after the third tap, so time is advanced first.
		idle(2000);
		assertUnlocked(null);
	}

	@Test
	public void lock11OpenTheFanAndDropOnTheHomeSlot() throws Exception {
		View v = start(Lock11Activity.class);
		// The press is held for 2 s before the drag starts.
		down(v, 10, 470);
		idle(2000);
		java.lang.reflect.Field fx = Lock11Screen.class.getDeclaredField("passX");
		java.lang.reflect.Field fy = Lock11Screen.class.getDeclaredField("passY");
		fx.setAccessible(true);
		fy.setAccessible(true);
		// Private arrays are read by reflection so the drop point follows whatever the view
		// computed. Slot 3 is used, 20 px above its stored y.
		float x = ((float[]) fx.get(v))[3];
		float y = ((float[]) fy.get(v))[3] - 20;
		move(v, x, y);
		up(v, x, y);
		idle(100);
		assertUnlocked(null);
	}

	@Test
	@Config(qualifiers = "w240dp-h400dp")
	public void lock11OnAScreenAsWideAsItsBackground() {
		// Only checks that the style lays out at 240 wide without throwing.
		BaseActivity a = Robolectric.buildActivity(Lock11Activity.class).setup().get();
		idle(100);
		assertEquals(240, a.mLockView.getWidth());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void everyStyleDrawsWithTheChargingLineAt480x800() {
		// Lock9Activity is left out because it draws with libGDX, not into a View.
		for (Class<? extends BaseActivity> c : java.util.Arrays.asList(Lock1Activity.class, Lock2Activity.class,
				Lock3Activity.class, Lock4Activity.class, Lock5Activity.class, Lock6Activity.class, Lock7Activity.class,
				Lock8Activity.class, Lock10Activity.class, Lock11Activity.class)) {
			BaseActivity a = Robolectric.buildActivity(c).setup().get();
			// Sent for each style, so every one has ischarge set before it is drawn.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("level", 50).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
			idle(200);
			assertTrue(a.mLockView.ischarge);
			assertEquals(480, a.mLockView.getWidth());
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			a.getWindow().getDecorView().draw(new Canvas(shot));
			// An opaque centre pixel shows that the style drew there. The class name in the
			// message identifies the style that failed.
			assertEquals(c.getSimpleName(), 0xFF, Color.alpha(shot.getPixel(240, 400)));
		}
	}
}
