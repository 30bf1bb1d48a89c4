/*
 * Runs a libGDX lock screen, Lock9Screen, in a window that shows over the keyguard, and feeds it
 * the battery level and charging state from ACTION_BATTERY_CHANGED broadcasts. onCreate builds the
 * screen before initialize() and before the receiver is registered, because both use mLockView.
 * The lifecycle callbacks keep the window portrait with the status bar visible, collapse the
 * status bar on every focus change, switch the window type to TYPE_KEYGUARD_DIALOG after attach,
 * and restore TYPE_APPLICATION on destroy. Key handling swallows back, menu and camera, and lets
 * the volume keys change music volume only while music is playing.
 */
package com.landalia.lock.cooeelocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.lang.reflect.Method;

public class Lock9Activity extends AndroidApplication {

	/**
	 * Null until onCreate; the battery receiver, setCallLauncher and setHandler all write into
	 * this object.
	 */
	Lock9Screen mLockView = null;
	private final String LOG_TAG = "Time_GdxTestActivity";
	private BroadcastReceiver mBatteryReceiver = null;
	private Handler mHandlerMain = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the presence of the BOOT_COMPLETE extra matters, not its value; the same test is
		// passed again to setCallLauncher below.
		mLockView = new Lock9Screen(this, getIntent().hasExtra(StaticClass.BOOT_COMPLETE));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// With useGL20 false this libGDX backend uses the GLES 1.x path; numSamples 2 asks for
		// two-sample multisampling.
		config.useGL20 = false;
		config.numSamples = 2;
		initialize(mLockView, config);
		// Runs after initialize() and keeps the status bar visible; onResume repeats this and also
		// forces FLAG_FORCE_NOT_FULLSCREEN.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mBatteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
					// Once isOut is set on the screen, battery updates are ignored entirely.
					if (!mLockView.isOut) {
						int mPower = intent.getIntExtra("level", 0);
						// Rendering is requested for the level only when it changes. For example,
						// level 57 followed by 57 again skips this block, but the charging branch
						// below still requests a render on every broadcast.
						if (mLockView.power != mPower) {
							mLockView.power = mPower;
							mLockView.mRequestRendering();
						}

						int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
						// Only BATTERY_STATUS_CHARGING counts, so a plugged-in battery reported as
						// FULL sets ischarge to false.
						if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
							mLockView.ischarge = true;
							mLockView.mRequestRendering();
						} else {
							mLockView.ischarge = false;
							mLockView.mRequestRendering();
						}
					}

				}
			}
		};
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
		// once and the screen gets starting values without waiting.
		registerReceiver(mBatteryReceiver, filter);
		mLockView.setCallLauncher(getIntent().hasExtra(StaticClass.BOOT_COMPLETE));
		mLockView.setHandler(mHandlerMain);
		Log.d(LOG_TAG, "onCreate end");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(LOG_TAG, "onStop");
		// Sent every time the activity stops being visible, not only when it is destroyed.
		Intent intent = new Intent(StaticClass.COOEELOCK_OUT);
		sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(LOG_TAG, "onResume");
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onPause() {
		Log.d(LOG_TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(LOG_TAG, "onWindowFocusChanged,focus=" + hasFocus);
		super.onWindowFocusChanged(hasFocus);

		// collapse the status bar through the hidden StatusBarManager API
		try {
			// Uses reflection on the "statusbar" service. Any failure, such as a missing class or
			// method or a denied call, is caught and printed so focus handling continues.
			Object sbservice = getSystemService("statusbar");
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method collapseMethod = statusbarManager.getMethod("collapse");
			collapseMethod.invoke(sbservice);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onAttachedToWindow() {
		Log.d(LOG_TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
		// Posting defers setType until after onAttachedToWindow has returned.
		mHandlerMain.postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
			}
		}, 1);

	}

	/* * 获取系统服务以控制多媒体音量大小 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true means the key is consumed. Menu, back and camera fall through to true with no
		// action, and only keys not listed reach super.
		boolean result = true;
		// 获取AudioManager对象
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (mAudioManager.isMusicActive()) {
					// Flag 0 shows no volume UI. When no music is playing the key is still
					// consumed and nothing changes.
					mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC, 0);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (mAudioManager.isMusicActive()) {
					mAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, 0);
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				break;
			case KeyEvent.KEYCODE_CAMERA:
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the volume key-ups to match the key-downs consumed in onKeyDown.
		boolean result = false;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				result = true;
				break;
			}
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		// The window type is reset before teardown, and the receiver is unregistered only if
		// onCreate got far enough to create it.
		getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		if (mBatteryReceiver != null) unregisterReceiver(mBatteryReceiver);
		super.onDestroy();
	}
}
