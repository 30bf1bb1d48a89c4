/*
 * Draws the clock, date, charging line and hint over a background and a strip of sea, with
 * spreading rings and three icons that can be dragged. onSizeChanged scales every bitmap from the
 * 320x480 design to the view and places the target and the icons, so the draw and touch code
 * depends on it having run. A press picks an icon, a move keeps that icon centred under the
 * finger, and a release either hands its TARGETS entry to intoInterface and calls exitLock or
 * sends every icon home. A 50 ms Handler loop, started in onViewResume and stopped in onViewPause,
 * grows and fades the rings and redraws.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ripple lock: three icons float on the water, each over its shadow. A press sends rings
 * spreading from the finger; an icon dragged onto the round target and released there leaves the
 * lock (call to the dialer, message to messages, lock alone). Positions are on a 320x480 grid.
 */
public class Lock7Screen extends BaseView {

	/** Home centres of call, message and lock on the 320x480 grid. */
	private static final int[] HOME = { 70, 405, 160, 425, 250, 405 };
	/**
	 * Indexed like imgIcons and HOME: on release over the target, the entry for the held icon is
	 * written to intoInterface. The lock icon's entry is null. The screen test expects the call
	 * icon to end in a dial action.
	 */
	private static final String[] TARGETS = { "phone", "note", null };
	private Bitmap imgSea, imgMask, imgMaskLit, imgShadow;
	private Bitmap[] imgIcons = new Bitmap[3];
	/**
	 * Top-left corners of the icons in view pixels, not grid units. They follow the finger while
	 * an icon is held and return to HOME on reset.
	 */
	private int[] iconX = new int[3], iconY = new int[3];
	/**
	 * Top-left corner of the target bitmap in view pixels.
	 */
	private int maskX, maskY;
	/** Index of the icon held by the finger, or -1. */
	private int held = -1;
	/**
	 * Recomputed on every move of a held icon. It chooses the lit target bitmap, and it decides on
	 * release whether the lock is left.
	 */
	private boolean overMask = false;
	/**
	 * rippleHint2 is shown once an icon is picked up, and rippleHint3 after it is dropped away
	 * from the target.
	 */
	private int hintId = R.string.rippleHint1;
	/** Each ripple is {x, y, radius, alpha}. */
	private ArrayList<int[]> ripples = new ArrayList<int[]>();

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	private Paint mBitmapPaint, paintBigText, paintMiddleText, paintSmallText, paintRipple;
	private HashMap<Integer, Integer> soundPoolMap;
	private Vibrator vibrator;
	private boolean isShake;
	private boolean isSound;
	private int timeStyle;

	private Handler mHandlerMain = new Handler();
	private Runnable mRunFlush = new Runnable() {
		public void run() {
			// Rings grow 4 grid px and fade a little every 50 ms until they vanish.
			for (int i = ripples.size() - 1; i >= 0; i--) {
				int[] r = ripples.get(i);
				// The step scales with width: 4 px at 320 wide, and 4 * 480 / 320 = 6 px at 480
				// wide.
				r[2] += 4 * getWidth() / 320;
				// Starting from 255, the alpha is 3 after 21 ticks and below zero on the 22nd, so
				// a ring lasts about 1.1 s and grows 88 grid px.
				r[3] -= 12;
				if (r[3] <= 0) {
					ripples.remove(i);
				}
			}
			// Reposts itself, so the loop runs until onViewPause removes it; the redraw also keeps
			// the clock current.
			mHandlerMain.postDelayed(this, 50);
			postInvalidate();
		}
	};

	public Lock7Screen(Context context) {
		super(context);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Key 1 holds the sample id that soundPool returned, which the release handler plays.
		soundPoolMap.put(1, soundPool.load(context, R.raw.sound, 1));
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		isShake = sp.getBoolean("shake", false);
		isSound = sp.getBoolean("soundEffect", false);
		// 0 selects the 12-hour "hh:mm" clock in onDraw; any other value selects 24-hour time. The
		// default is 1.
		timeStyle = sp.getInt("datetimeFormat", 1);

		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		paintBigText = newTextPaint();
		paintMiddleText = newTextPaint();
		paintSmallText = newTextPaint();
		paintRipple = new Paint();
		paintRipple.setAntiAlias(true);
		paintRipple.setStyle(Paint.Style.STROKE);
		paintRipple.setColor(Color.WHITE);
	}

	private Paint newTextPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(1, 2, 2, Color.BLACK);
		paint.setAntiAlias(true);
		return paint;
	}

	private Bitmap scaled(int id, Matrix matrix) {
		// The resource must be a BitmapDrawable, or the cast throws ClassCastException.
		Bitmap b = ((BitmapDrawable) getResources().getDrawable(id)).getBitmap();
		// Returns a filtered copy of the bitmap transformed by matrix; the resource's own bitmap
		// is left as it is.
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loadBackgroundImage();
		Matrix matrix = new Matrix();
		// X and y are scaled separately, so the art stretches to the aspect ratio. At 480x800 the
		// factors are 1.5 and about 1.67.
		matrix.postScale(w / 320f, h / 480f);
		imgSea = scaled(R.drawable.sea_5, matrix);
		imgMask = scaled(R.drawable.mask_5, matrix);
		imgMaskLit = scaled(R.drawable.mask_2_5, matrix);
		imgShadow = scaled(R.drawable.shadow_5, matrix);
		imgIcons[0] = scaled(R.drawable.call_5, matrix);
		imgIcons[1] = scaled(R.drawable.msg_5, matrix);
		imgIcons[2] = scaled(R.drawable.lock_5, matrix);
		// The target is centred horizontally with its centre at 300/480 of the height, which is
		// (160, 300) on a 320x480 view.
		maskX = w / 2 - imgMask.getWidth() / 2;
		maskY = h * 300 / 480 - imgMask.getHeight() / 2;
		// Runs after the icons are scaled, because resetIcons centres each icon from its bitmap
		// size.
		resetIcons();
		// Text sizes follow the width: 64, 20 and 16 px at 320 wide.
		paintBigText.setTextSize(w / 5);
		paintMiddleText.setTextSize(w / 16);
		paintSmallText.setTextSize(w / 20);
		paintRipple.setStrokeWidth(w / 160f);
	}

	private void resetIcons() {
		for (int i = 0; i < 3; i++) {
			// Converts the grid centre to pixels and subtracts half the icon. For the call icon at
			// 320 wide, the centre is x 70.
			iconX[i] = HOME[i * 2] * getWidth() / 320 - imgIcons[i].getWidth() / 2;
			iconY[i] = HOME[i * 2 + 1] * getHeight() / 480 - imgIcons[i].getHeight() / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn while imgBackground is null, so the drawing below never runs before
		// onSizeChanged.
		if (imgBackground == null) {
			return;
		}
		canvas.drawBitmap(imgBackground, 0, 0, mBitmapPaint);
		// The sea bitmap is anchored to the bottom edge.
		canvas.drawBitmap(imgSea, 0, getHeight() - imgSea.getHeight(), mBitmapPaint);
		// Rings lie above the sea but below the target and the icons.
		for (int[] r : ripples) {
			paintRipple.setAlpha(r[3]);
			canvas.drawCircle(r[0], r[1], r[2], paintRipple);
		}
		canvas.drawBitmap(overMask ? imgMaskLit : imgMask, maskX, maskY, mBitmapPaint);
		for (int i = 0; i < 3; i++) {
			// Each shadow is centred horizontally under its icon, with its vertical middle on the
			// icon's bottom edge.
			canvas.drawBitmap(imgShadow, iconX[i] + (imgIcons[i].getWidth() - imgShadow.getWidth()) / 2,
					iconY[i] + imgIcons[i].getHeight() - imgShadow.getHeight() / 2, mBitmapPaint);
			canvas.drawBitmap(imgIcons[i], iconX[i], iconY[i], mBitmapPaint);
		}

		int ScreenW = getRight();
		int ScreenH = getBottom();
		Date curDate = new Date(System.currentTimeMillis());
		String strTime;
		if (timeStyle == 0) {
			strTime = time12Format.format(curDate);
		} else if (hour24Format.format(curDate).equals("24")) {
			// "kk" counts hours 1 to 24, so midnight is shown as 00.
			strTime = "00:" + minute24Format.format(curDate);
		} else {
			strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
		}
		// Each line is centred by its measured width. The time's baseline is at 65/480 of the
		// height, and the lines below it sit at 90, 115 and 225.
		canvas.drawText(strTime, (ScreenW - paintBigText.measureText(strTime)) / 2, ScreenH * 65 / 480, paintBigText);
		String strDate = dateFormat.format(curDate);
		canvas.drawText(strDate, (ScreenW - paintMiddleText.measureText(strDate)) / 2, ScreenH * 90 / 480, paintMiddleText);
		if (ischarge) {
			String str;
			if (power < 100) {
				// Below 100 the percentage is appended: a level of 42 shows the hint followed by
				// "(42%)". At 100 the second hint is shown instead.
				str = String.format(getResources().getString(R.string.chargingHint1) + "(%d%%)", power);
			} else {
				str = getResources().getString(R.string.chargingHint2);
			}
			canvas.drawText(str, (ScreenW - paintSmallText.measureText(str)) / 2, ScreenH * 115 / 480, paintSmallText);
		}
		String hint = getResources().getString(hintId);
		canvas.drawText(hint, (ScreenW - paintSmallText.measureText(hint)) / 2, ScreenH * 225 / 480, paintSmallText);
		super.onDraw(canvas);
	}

	/** True when the held icon's centre lies inside the target circle. */
	private boolean isOverMask() {
		// Takes the distance from the held icon's centre to the target's centre, and compares it
		// squared with half the target width squared. Example: a 100 px target gives r 50, and an
		// offset of (30, 40) gives 900 + 1600 = 2500, which is not below 2500, so it is outside.
		// Only called while held is at least 0.
		int dx = iconX[held] + imgIcons[held].getWidth() / 2 - (maskX + imgMask.getWidth() / 2);
		int dy = iconY[held] + imgIcons[held].getHeight() / 2 - (maskY + imgMask.getHeight() / 2);
		int r = imgMask.getWidth() / 2;
		return dx * dx + dy * dy < r * r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// With noTouch set, the event is still consumed but nothing moves.
		if (noTouch) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isShake) {
				vibrator.vibrate(200);
			}
			// Every press starts a ring, whether or not it lands on an icon.
			ripples.add(new int[] { x, y, 0, 255 });
			for (int i = 0; i < 3; i++) {
				// The first icon whose box strictly contains the point is taken; points on an edge
				// miss.
				if (x > iconX[i] && x < iconX[i] + imgIcons[i].getWidth() && y > iconY[i]
						&& y < iconY[i] + imgIcons[i].getHeight()) {
					held = i;
					hintId = R.string.rippleHint2;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (held >= 0) {
				// The icon jumps so that its centre is under the finger, whatever spot of it was
				// pressed.
				iconX[held] = x - imgIcons[held].getWidth() / 2;
				iconY[held] = y - imgIcons[held].getHeight() / 2;
				overMask = isOverMask();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only the overMask from the last move counts, so a release without any move over the
			// target does not unlock.
			if (held >= 0 && overMask) {
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					// Cleared so that the sound plays at most once for this view.
					isSound = false;
				}
				intoInterface = TARGETS[held];
				exitLock();
				// Returns before the reset and redraw below, leaving the icon where it was
				// dropped.
				return true;
			}
			if (held >= 0) {
				hintId = R.string.rippleHint3;
				// All three icons snap back to HOME, not just the one that was held.
				resetIcons();
			}
			held = -1;
			overMask = false;
			break;
		}
		postInvalidate();
		return true;
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Removing first means a second resume does not start a second loop, which would double
		// the ring speed.
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, 50);
	}

	@Override
	public void onViewPause() {
		super.onViewPause();
		// The rings remain in the list but stop changing until the next resume.
		mHandlerMain.removeCallbacks(mRunFlush);
	}
}
