/*
 * Runs the libGDX lock screen as an ApplicationListener that is also its own InputProcessor.
 * create turns off continuous rendering, so render only runs when something requests it, for
 * example mRequestRendering when battery values change. touchDown records the start y, and touchUp
 * checks the upward distance. When it is large enough, touchUp plays the sound and posts the
 * broadcast, the optional launch of home and finish to mHandler. power and ischarge are written
 * from outside and only read in render.
 */
package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * The libGDX lock screen of Lock9Activity: time, date and charging line on a plain background,
 * drawn only on request. A drag upward of at least half the screen height leaves the lock.
 */
public class Lock9Screen implements ApplicationListener, InputProcessor {

	/**
	 * Set once an unlock starts, so a later release cannot post the exit a second time.
	 */
	boolean isOut = false;
	/**
	 * Package-visible so that the battery code outside can write power and ischarge; render reads
	 * them.
	 */
	int power;
	boolean ischarge;
	private Context mContext;
	private boolean callLauncher;
	/**
	 * Must be supplied through setHandler before an unlocking touchUp, or the post throws
	 * NullPointerException.
	 */
	private Handler mHandler;
	/**
	 * Set by touchDown and read by touchUp; a drag only counts by its two end points.
	 */
	private int downY;
	private SpriteBatch batch;
	private BitmapFont font;
	private SoundPool soundPool;
	private int soundId;
	private Vibrator vibrator;
	private boolean isShake;
	private boolean isSound;
	private int timeStyle;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");

	public Lock9Screen(Context context, boolean callLauncher) {
		mContext = context;
		this.callLauncher = callLauncher;
		// Created here and released in dispose, so it exists even if create never runs.
		soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
		soundId = soundPool.load(context, R.raw.sound, 1);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		isShake = sp.getBoolean("shake", false);
		isSound = sp.getBoolean("soundEffect", false);
		// 0 selects the 12-hour "hh:mm" clock; any other value selects 24-hour time.
		timeStyle = sp.getInt("datetimeFormat", 1);
	}

	public void setCallLauncher(boolean callLauncher) {
		this.callLauncher = callLauncher;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** May run before create(), from the battery receiver. */
	public void mRequestRendering() {
		// Gdx.graphics is null until libGDX has started, so an early call from the battery
		// receiver does nothing.
		if (Gdx.graphics != null) {
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public void create() {
		// With continuous rendering off, the screen is only redrawn on request.
		Gdx.graphics.setContinuousRendering(false);
		// Without this, touches would never reach touchDown and touchUp.
		Gdx.input.setInputProcessor(this);
		batch = new SpriteBatch();
		font = new BitmapFont();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.1f, 0.16f, 0.23f, 1f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		Date curDate = new Date(System.currentTimeMillis());
		String strTime;
		if (timeStyle == 0) {
			strTime = time12Format.format(curDate);
		} else if (hour24Format.format(curDate).equals("24")) {
			strTime = "00:" + minute24Format.format(curDate);
		} else {
			strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
		}
		batch.begin();
		// libGDX draws from the bottom left, so the lines run down from 80% of the height.
		font.setScale(w / 80f);
		// The bounds are measured after setScale, so the centring uses the current scale.
		font.draw(batch, strTime, (w - font.getBounds(strTime).width) / 2, h * 0.85f);
		font.setScale(w / 240f);
		String strDate = dateFormat.format(curDate);
		font.draw(batch, strDate, (w - font.getBounds(strDate).width) / 2, h * 0.7f);
		if (ischarge) {
			String str;
			if (power < 100) {
				str = String.format(mContext.getString(R.string.chargingHint1) + "(%d%%)", power);
			} else {
				str = mContext.getString(R.string.chargingHint2);
			}
			font.draw(batch, str, (w - font.getBounds(str).width) / 2, h * 0.64f);
		}
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// batch and font are both made in create, so a null batch means create never ran.
		if (batch != null) {
			batch.dispose();
			font.dispose();
		}
		soundPool.release();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (isShake) {
			vibrator.vibrate(200);
		}
		downY = y;
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Screen y grows downward, so an upward drag ends above where it began.
		if (!isOut && downY - y >= mContext.getResources().getDisplayMetrics().heightPixels / 2) {
			isOut = true;
			if (isSound) {
				AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
						/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
				soundPool.play(soundId, streamVolume, streamVolume, 1, 0, 1f);
			}
			// The broadcast, the start of home and finish run on mHandler's thread, not on the
			// thread that delivers libGDX input.
			mHandler.post(new Runnable() {
				public void run() {
					mContext.sendBroadcast(new Intent("com.landalia.action.DISABLE_SYSLOCK"));
					if (callLauncher) {
						Intent home = new Intent(Intent.ACTION_MAIN);
						home.addCategory(Intent.CATEGORY_HOME);
						home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(home);
					}
					((Activity) mContext).finish();
				}
			});
		}
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		// Drags are ignored, because only the down and up positions decide.
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
