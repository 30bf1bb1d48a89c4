/*
 * Test helpers that the suites share by static import. event() builds a one-pointer MotionEvent
 * stamped with the current uptime and dispatches it straight to a view, and down(), move() and
 * up() fix the action. idle() advances the paused main looper's clock. sent() scans every
 * broadcast the application has sent.
 */
package com.landalia.lock.cooeelocker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helpers: a finger on a view, the main looper's clock, and the broadcasts sent so far. */
final class Touch {

	static void event(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same, and meta state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void down(View v, float x, float y) {
		event(v, MotionEvent.ACTION_DOWN, x, y);
	}

	static void move(View v, float x, float y) {
		event(v, MotionEvent.ACTION_MOVE, x, y);
	}

	static void up(View v, float x, float y) {
		event(v, MotionEvent.ACTION_UP, x, y);
	}

	static void idle(long ms) {
		// Runs tasks due within ms. idle(0) runs only those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static boolean sent(String action) {
		// Searches the whole history since the test began, not just since the last call.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
