/*
 * Draws an animated lock screen in which five sprites share one pivot and fan open like cards,
 * with a clock, a date and music controls painted over them. A touch on the closed fan opens it. A
 * release over one of the opened cards opens the dialer, opens messaging or broadcasts a camera
 * key, and all four cards then call exitLock; the fan closes again after two idle seconds. All
 * motion comes from mRunFlush, a 50 ms tick started by onViewResume, which steps the rotation
 * angles according to flags that onTouchEvent sets, while mRunOut acts on the chosen card and
 * mRunInit schedules the close. loadImage, run from onSizeChanged, must finish before any drawing
 * or touch handling, since both read the scaled bitmaps and target points it builds.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * Sizes in this class are written for a 480 by 800 reference layout and multiplied by bX and bY.
 */
public class Lock11Screen extends BaseView {

	/**
	 * zm, zxj, xx, dh and bfq are the five fan sprites; onDraw paints them in that order, so bfq
	 * ends up on top.
	 */
	private Bitmap bfq, xx, dh, zxj, zm, bg;
	private int ScreenW, ScreenH;
	/**
	 * Holds bfq's bare pixels, captured once in loadImage; onDraw copies them back each frame
	 * before repainting the music controls, so icons from earlier frames never pile up.
	 */
	private int[] imgBfqTemp = null;
	/**
	 * Draws into bfq itself, so controls painted through it rotate together with that sprite.
	 */
	private Canvas mCanvas = null;

	/**
	 * Current rotation of each sprite in degrees, where 0 is the closed fan and positive values
	 * turn clockwise on screen.
	 */
	private int rotateBfq = 0, rotatedh = 0, rotatexx = 0, rotatezxj = 0,
			rotatezm = 0;
	/**
	 * Opened angles the fan opens to; a selected card then pushes xx, zxj and zm up to 15 degrees
	 * either side of these and dh down as far as -20.
	 */
	private int rotateBfqMax = -20, rotatedhMax = 0, rotatexxMax = 20,
			rotatezxjMax = 40, rotatezmMax = 60;
	/**
	 * Which card the finger is over; onTouchEvent keeps at most one of them true, with inOther
	 * meaning the finger is over none of the four.
	 */
	private boolean inPhone = false, inSMS = false, inCamera = false,
			inhome = false, inOther = false;

	/**
	 * True while mRunFlush should step the angles; cleared when an opening or closing run reaches
	 * its end.
	 */
	private boolean isPass = false;
	/**
	 * True while the fan is closed or opening, false while it is open or closing; it picks the
	 * direction mRunFlush moves in.
	 */
	private boolean begin = true;
	/**
	 * True while a finger is down; the closing branch waits until ACTION_UP sets it false.
	 */
	private boolean isMove = true;

	/**
	 * Set on ACTION_DOWN over the previous, play/pause and next buttons. They make ACTION_MOVE
	 * ignore the gesture, and ACTION_UP fires the key only if the finger lifts inside the same
	 * box; lastPass and nextPass also switch the drawn button image.
	 */
	private boolean lastPass = false;
	private boolean nextPass = false;
	private boolean suspendPass = false;
	/**
	 * Chooses the pause image over the play image; refreshed from the playMp3 preference on each
	 * tick.
	 */
	private boolean suspendDraw = false;

	private Paint paintMatrix = new Paint();

	private boolean isPressIn = false;
	private int leftX = 0;
	private int arrowState = 0;
	private Matrix matrix = new Matrix();
	/**
	 * Horizontal and vertical scale from the 480 by 800 reference layout to the view, set in
	 * loadImage.
	 */
	private float bX = 0, bY = 0;

	/**
	 * Screen position of the common pivot, recomputed in loadImage.
	 */
	private int imageX = 97, imageY = 252;
	/**
	 * Where the current touch went down, used to detect a vertical drag of more than 50 pixels.
	 */
	private int passInX = 0, passInY = 0;
	/**
	 * Screen points used in card hit tests: index 0 for the phone card, then 1 to 3 for the cards
	 * at the xx, zxj and zm opened angles (SMS, camera, home).
	 */
	private float[] passX = new float[4];
	private float[] passY = new float[4];
	/**
	 * Digit images for the clock and the date, indexed by digit value; imgWeek is indexed by
	 * Time.weekDay.
	 */
	private Bitmap imgTime[] = new Bitmap[10];
	private Bitmap imgDay[] = new Bitmap[10];
	private Bitmap imgWeek[] = new Bitmap[7];
	/**
	 * Scaled images for the date marks and the music controls; the variants ending in 2 are drawn
	 * while the previous or next button is armed.
	 */
	private Bitmap imgXq = null, imgYue = null, imgRi = null,
			imgShangYiShou = null, imgXiaYiShou = null, imgZanTing = null,
			imgShangYiShou2 = null, imgXiaYiShou2 = null, imgBf = null,
			imgMusic = null, imgColon = null;

	/**
	 * All three runnables are queued on this handler, which uses the looper of the thread that
	 * built the view, so they run one at a time on that thread.
	 */
	private Handler mHandlerMain = new Handler();
	/**
	 * Animation tick: steps the angles while isPass is set, then reposts itself every 50 ms and
	 * asks for a redraw. Opening runs while begin is true and ends when zm passes its maximum: zm
	 * goes 0, 7, 14 ... 56, 63 and is clamped to 60 on the ninth tick, about 450 ms, by which time
	 * the other sprites have already reached their limits.
	 */
	private Runnable mRunFlush = new Runnable() {
		public void run() {

			if (isPass) {
				if (begin) {
					rotateBfq -= 4;
					rotatexx += 4;
					rotatezxj += 5;
					rotatezm += 7;

					if (rotateBfq < rotateBfqMax)
						rotateBfq = rotateBfqMax;
					if (rotatexx > rotatexxMax)
						rotatexx = rotatexxMax;
					if (rotatezxj > rotatezxjMax)
						rotatezxj = rotatezxjMax;
					if (rotatezm > rotatezmMax) {
						rotatezm = rotatezmMax;
						begin = false;
						isPass = false;
					}
				} else {
					// Closing waits for the finger to lift. It mirrors opening and ends when zm
					// drops below 0 on the ninth tick from 60 (53, 46 ... 4, -3); restoring begin
					// there lets the next touch open the fan again.
					if (!isMove) {
						rotateBfq += 4;
						rotatedh += 4;
						rotatexx -= 4;
						rotatezxj -= 5;
						rotatezm -= 7;

						if (rotateBfq > 0)
							rotateBfq = 0;
						if (rotatedh > 0)
							rotatedh = 0;
						if (rotatexx < 0)
							rotatexx = 0;
						if (rotatezxj < 0)
							rotatezxj = 0;
						if (rotatezm < 0) {
							rotatezm = 0;
							begin = true;
							isPass = false;
						}
					}
				}

				// While a card is selected, the sprites are steered toward a pose chosen by that
				// card, 5 degrees per tick and clamped as each branch shows. This runs after the
				// open or close step of the same tick.
				if (inPhone) {

					// Phone card: dh returns to 0 while the three sprites drawn beneath it swing
					// up to 15 degrees past their opened angles.
					rotatedh += 5;
					if (rotatedh > 0)
						rotatedh = 0;
					rotatexx += 5;
					if (rotatexx > rotatexxMax + 15)
						rotatexx = rotatexxMax + 15;
					rotatezxj += 5;
					if (rotatezxj > rotatezxjMax + 15)
						rotatezxj = rotatezxjMax + 15;
					rotatezm += 5;
					if (rotatezm > rotatezmMax + 15)
						rotatezm = rotatezmMax + 15;
				} else if (inSMS) {

					// SMS card: dh swings back to -20 and xx eases onto its opened angle, while
					// zxj and zm move up to 15 degrees past theirs.
					rotatedh -= 5;
					if (rotatedh < -20)
						rotatedh = -20;
					// Each tick closes half of the remaining gap using integer division, so from
					// 35 the value goes to 28, 24, 22 and 20: the gap of 1 left at 21 snaps.
					rotatexx += (rotatexxMax - rotatexx) / 2;
					if (Math.abs(rotatexxMax - rotatexx) <= 1)
						rotatexx = rotatexxMax;
					rotatezxj += 5;
					if (rotatezxj > rotatezxjMax + 15)
						rotatezxj = rotatezxjMax + 15;
					rotatezm += 5;
					if (rotatezm > rotatezmMax + 15)
						rotatezm = rotatezmMax + 15;
				} else if (inCamera) {
					// Camera card: dh goes to -20 and xx to 15 degrees short of its opened angle,
					// zxj eases onto its own as in the SMS branch, and zm moves up to 15 past.
					rotatedh -= 5;
					if (rotatedh < -20)
						rotatedh = -20;
					rotatexx -= 5;
					if (rotatexx < rotatexxMax - 15)
						rotatexx = rotatexxMax - 15;
					rotatezxj += (rotatezxjMax - rotatezxj) / 2;
					if (Math.abs(rotatezxjMax - rotatezxj) <= 1)
						rotatezxj = rotatezxjMax;
					rotatezm += 5;
					if (rotatezm > rotatezmMax + 15)
						rotatezm = rotatezmMax + 15;
				} else if (inhome) {
					// Home card: dh falls back to -20, xx and zxj to 15 degrees below their opened
					// angles, and zm steps down onto its opened angle, so from 75 it goes 70, 65,
					// 60 and stays.
					rotatedh -= 5;
					if (rotatedh < -20)
						rotatedh = -20;
					rotatexx -= 5;
					if (rotatexx < rotatexxMax - 15)
						rotatexx = rotatexxMax - 15;
					rotatezxj -= 5;
					if (rotatezxj < rotatezxjMax - 15)
						rotatezxj = rotatezxjMax - 15;
					rotatezm -= 5;
					if (rotatezm < rotatezmMax)
						rotatezm = rotatezmMax;
				}
			}

			// Reread on every tick so the play/pause icon follows the playMp3 preference while the
			// screen is showing.
			suspendDraw = sharedPrefer.getBoolean("playMp3", false);

			// Reposting before the redraw keeps the 50 ms chain going whatever the state above;
			// only removeCallbacks in onViewPause or onViewResume stops it.
			mHandlerMain.postDelayed(this, 50);
			postInvalidate();
		}
	};

	/**
	 * Acts on the card under the finger at release and is posted 10 ms after ACTION_UP. Each card
	 * branch runs only when inOther is false: it starts its action, plays the unlock sound if
	 * still enabled, then calls exitLock. A release over no card clears all five flags, and with
	 * no flag set nothing is launched. In every case mRunInit is scheduled 2 s later to start
	 * closing.
	 */
	private Runnable mRunOut = new Runnable() {
		public void run() {
			Log.d("ZK","inPhone = "+inPhone);
			Log.d("ZK","inSMS = "+inSMS);
			Log.d("ZK","inhome = "+inhome);
			Log.d("ZK","inCamera = "+inCamera);
			Log.d("ZK","inOther = "+inOther);
			if (inPhone && !inOther) {
				// ACTION_DIAL with no data opens the dialer without a number.
				Intent intent1 = new Intent(Intent.ACTION_DIAL);
				getContext().startActivity(intent1);
				// isSound is cleared after the first play and only the constructor sets it from
				// the soundEffect preference, so this view plays the sound at most once. The
				// volume is the ring stream's level over its maximum; 5 of 7, for example, gives
				// about 0.71 on both channels.
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext()
							.getSystemService(Context.AUDIO_SERVICE);
					float streamVolumeCurrent = mgr
							.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					// Key 1 holds the sample id that load returned in the constructor; the
					// remaining arguments are priority 1, no loop and normal rate.
					soundPool.play(soundPoolMap.get(1), streamVolumeCurrent,
							streamVolumeCurrent, 1, 0, 1f);
					isSound = false;
				}
				exitLock();
			} else if (inSMS && !inOther) {

				// Messaging is opened by ACTION_MAIN with the MMS/SMS directory MIME type.
				Intent intent1 = new Intent(Intent.ACTION_MAIN);
				intent1.setType("vnd.android-dir/mms-sms");
				getContext().startActivity(intent1);
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext()
							.getSystemService(Context.AUDIO_SERVICE);
					float streamVolumeCurrent = mgr
							.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolumeCurrent,
							streamVolumeCurrent, 1, 0, 1f);
					isSound = false;
				}
				exitLock();
			} else if (inCamera && !inOther) {
				// The camera is requested by broadcasting a camera-button down event instead of
				// starting an activity.
				Intent intent1 = new Intent(Intent.ACTION_CAMERA_BUTTON);
				final KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_CAMERA);
				intent1.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendBroadcast(intent1);
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext()
							.getSystemService(Context.AUDIO_SERVICE);
					float streamVolumeCurrent = mgr
							.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolumeCurrent,
							streamVolumeCurrent, 1, 0, 1f);
					isSound = false;
				}
				exitLock();
			} else if (inhome && !inOther) {

				// The home card starts nothing; it only plays the sound and calls exitLock.
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext()
							.getSystemService(Context.AUDIO_SERVICE);
					float streamVolumeCurrent = mgr
							.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolumeCurrent,
							streamVolumeCurrent, 1, 0, 1f);
					isSound = false;
				}
				exitLock();
			}
			// Clearing every flag after a release over no card stops the steering in mRunFlush, so
			// the close that follows is not pulled toward a card.
			if (inOther) {
				inhome = false;
				inCamera = false;
				inSMS = false;
				inPhone = false;
				inOther = false;
			}

			// Removing first leaves at most one pending close; a new ACTION_DOWN also removes it,
			// so a touch within the 2 s keeps the fan open.
			mHandlerMain.removeCallbacks(mRunInit);
			mHandlerMain.postDelayed(mRunInit, 2000);
		}
	};

	/**
	 * Starts closing: with begin false and isPass true, mRunFlush takes the closing branch once
	 * isMove is false. If the fan is already closed and no card is selected, that step leaves the
	 * angles at 0 and restores begin on the same tick.
	 */
	private Runnable mRunInit = new Runnable() {
		public void run() {
			begin = false;
			isPass = true;
		}
	};

	/**
	 * Settings read once in the constructor, except playMp3, which mRunFlush reads again on every
	 * tick.
	 */
	SharedPreferences sharedPrefer;
	private Vibrator vibrator;
	private boolean isShake;
	private boolean isSound;
	/**
	 * 0 selects the 12-hour clock in drawTime; any other value, including the default 1, keeps
	 * 24-hour time.
	 */
	private int timeStyle;
	/**
	 * Maps key 1 to the unlock sound's SoundPool id.
	 */
	private HashMap<Integer, Integer> soundPoolMap;

	/**
	 * Reads user settings and loads the unlock sound; bitmaps wait for onSizeChanged because they
	 * are scaled to the view size, which is still zero here.
	 */
	public Lock11Screen(Context context) {
		super(context);

		power = 0;
		ischarge = false;

		paintMatrix.setAntiAlias(true);

		sharedPrefer = PreferenceManager.getDefaultSharedPreferences(context);
		suspendDraw = sharedPrefer.getBoolean("playMp3", false);
		vibrator = (Vibrator) context.getSystemService(
				Context.VIBRATOR_SERVICE);
		isShake = sharedPrefer.getBoolean("shake", false);
		isSound = sharedPrefer.getBoolean("soundEffect", false);
		timeStyle = sharedPrefer.getInt("datetimeFormat", 1);

		soundPoolMap = new HashMap<Integer, Integer>();
		// The value stored is the sample id that mRunOut later passes to play.
		soundPoolMap.put(1, soundPool.load(context, R.raw.sound, 1));

	}

	/**
	 * Rebuilds every scaled bitmap and derived coordinate whenever the view size changes; the
	 * first call must come before onDraw, which reads bfq before any null check.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		ScreenW = w;
		ScreenH = h;

		// Background first, then sprites; loadImage reads getWidth and getHeight, which already
		// report w and h at this point.
		loadBackgroundImage();

		loadImage();
	}

	/**
	 * Decodes all images, scales them, and works out the pivot and the hit point for each card.
	 * The background resource fixes the bitmap scale: scaleWidth is the view width over its width,
	 * so a 480-wide image on a 720-wide view gives 1.5.
	 */
	private void loadImage() {
		Bitmap imgBg1 = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.lock11_bg)).getBitmap();

		int w = imgBg1.getWidth();
		int h = imgBg1.getHeight();
		float scaleWidth = ((float) getWidth()) / w;
		float scaleHeight = ((float) getHeight()) / h;
		// bX and bY map the 480 by 800 layout to the view regardless of the background image: a
		// 720 by 1280 view gives 1.5 and 1.6.
		bX = ((float) getWidth()) / 480;
		bY = ((float) getHeight()) / 800;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap bfqT = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.bfq11)).getBitmap();
		Bitmap dhT = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.dh11)).getBitmap();
		Bitmap xxT = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.xx11)).getBitmap();
		Bitmap zxjT = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.zxj11)).getBitmap();
		Bitmap zmT = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.zm11)).getBitmap();

		// setScale replaces the earlier postScale and uses the width ratio on both axes, so
		// sprites keep their proportions while positions still scale by bY.
		matrix.setScale(scaleWidth, scaleWidth);

		// bfq is painted into through mCanvas, so it must be a mutable copy even when the scale is
		// 1 and createBitmap hands back the resource bitmap itself.
		bfq = Bitmap.createBitmap(bfqT, 0, 0, bfqT.getWidth(),
				bfqT.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);
		// One int per pixel, sized after scaling, so getPixels and setPixels cover the whole
		// bitmap.
		imgBfqTemp = new int[bfq.getHeight() * bfq.getWidth()];
		dh = Bitmap.createBitmap(dhT, 0, 0, dhT.getWidth(), dhT.getHeight(),
				matrix, true);
		xx = Bitmap.createBitmap(xxT, 0, 0, xxT.getWidth(), xxT.getHeight(),
				matrix, true);
		zxj = Bitmap.createBitmap(zxjT, 0, 0, zxjT.getWidth(), zxjT.getHeight(),
				matrix, true);
		zm = Bitmap.createBitmap(zmT, 0, 0, zmT.getWidth(), zmT.getHeight(),
				matrix, true);

		Bitmap imagTimeTemp[] = new Bitmap[10];
		imagTimeTemp[0] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_011)).getBitmap();
		imagTimeTemp[1] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_111)).getBitmap();
		imagTimeTemp[2] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_211)).getBitmap();
		imagTimeTemp[3] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_311)).getBitmap();
		imagTimeTemp[4] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_411)).getBitmap();
		imagTimeTemp[5] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_511)).getBitmap();
		imagTimeTemp[6] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_611)).getBitmap();
		imagTimeTemp[7] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_711)).getBitmap();
		imagTimeTemp[8] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_811)).getBitmap();
		imagTimeTemp[9] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.time_911)).getBitmap();

		Bitmap maohao = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.maohao11)).getBitmap();

		Bitmap imagDayTemp[] = new Bitmap[10];
		imagDayTemp[0] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r011)).getBitmap();
		imagDayTemp[1] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r111)).getBitmap();
		imagDayTemp[2] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r211)).getBitmap();
		imagDayTemp[3] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r311)).getBitmap();
		imagDayTemp[4] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r411)).getBitmap();
		imagDayTemp[5] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r511)).getBitmap();
		imagDayTemp[6] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r611)).getBitmap();
		imagDayTemp[7] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r711)).getBitmap();
		imagDayTemp[8] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r811)).getBitmap();
		imagDayTemp[9] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.r911)).getBitmap();

		Bitmap imagWeekTemp[] = new Bitmap[7];
		imagWeekTemp[0] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h111)).getBitmap();
		imagWeekTemp[1] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h211)).getBitmap();
		imagWeekTemp[2] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h311)).getBitmap();
		imagWeekTemp[3] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h411)).getBitmap();
		imagWeekTemp[4] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h511)).getBitmap();
		imagWeekTemp[5] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h611)).getBitmap();
		imagWeekTemp[6] = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h711)).getBitmap();

		Bitmap imgZanTingTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.tz11)).getBitmap();

		imgZanTing = Bitmap.createBitmap(imgZanTingTemp, 0, 0,
				imgZanTingTemp.getWidth(), imgZanTingTemp.getHeight(), matrix,
				true);

		Bitmap imgBfTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.bf11)).getBitmap();
		imgBf = Bitmap.createBitmap(imgBfTemp, 0, 0, imgBfTemp.getWidth(),
				imgBfTemp.getHeight(), matrix, true);

		Bitmap imgShangYiShouTemp = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.shangyisho11)).getBitmap();
		imgShangYiShou = Bitmap.createBitmap(imgShangYiShouTemp, 0, 0,
				imgShangYiShouTemp.getWidth(), imgShangYiShouTemp.getHeight(),
				matrix, true);
		Bitmap imgShangYiShouTemp2 = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.shangyishouxiaoguo11)).getBitmap();
		imgShangYiShou2 = Bitmap.createBitmap(imgShangYiShouTemp2, 0, 0,
				imgShangYiShouTemp2.getWidth(), imgShangYiShouTemp2
						.getHeight(), matrix, true);

		Bitmap imgXiaYiShouTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.xiayishou11)).getBitmap();
		imgXiaYiShou = Bitmap.createBitmap(imgXiaYiShouTemp, 0, 0,
				imgXiaYiShouTemp.getWidth(), imgXiaYiShouTemp.getHeight(),
				matrix, true);
		Bitmap imgXiaYiShouTemp2 = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.xiyishoudianji11)).getBitmap();
		imgXiaYiShou2 = Bitmap.createBitmap(imgXiaYiShouTemp2, 0, 0,
				imgXiaYiShouTemp2.getWidth(), imgXiaYiShouTemp2.getHeight(),
				matrix, true);

		Bitmap imgMusicTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.music11)).getBitmap();
		imgMusic = Bitmap.createBitmap(imgMusicTemp, 0, 0,
				imgMusicTemp.getWidth(), imgMusicTemp.getHeight(), matrix, true);

		Bitmap imgXqTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.hxq11)).getBitmap();
		imgXq = Bitmap.createBitmap(imgXqTemp, 0, 0, imgXqTemp.getWidth(),
				imgXqTemp.getHeight(), matrix, true);
		Bitmap imgYueTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.hy11)).getBitmap();
		imgYue = Bitmap.createBitmap(imgYueTemp, 0, 0, imgYueTemp.getWidth(),
				imgYueTemp.getHeight(), matrix, true);
		Bitmap imgRiTemp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.h711)).getBitmap();
		imgRi = Bitmap.createBitmap(imgRiTemp, 0, 0, imgRiTemp.getWidth(),
				imgRiTemp.getHeight(), matrix, true);

		// The seven week images are shifted by one: the seventh goes to index 0 and the first six
		// to 1 through 6, so index 0, which Time.weekDay uses for Sunday, gets the seventh.
		imgWeek[1] = Bitmap.createBitmap(imagWeekTemp[0], 0, 0, imagWeekTemp[0]
				.getWidth(), imagWeekTemp[0].getHeight(), matrix, true);
		imgWeek[2] = Bitmap.createBitmap(imagWeekTemp[1], 0, 0, imagWeekTemp[1]
				.getWidth(), imagWeekTemp[1].getHeight(), matrix, true);
		imgWeek[3] = Bitmap.createBitmap(imagWeekTemp[2], 0, 0, imagWeekTemp[2]
				.getWidth(), imagWeekTemp[2].getHeight(), matrix, true);
		imgWeek[4] = Bitmap.createBitmap(imagWeekTemp[3], 0, 0, imagWeekTemp[3]
				.getWidth(), imagWeekTemp[3].getHeight(), matrix, true);
		imgWeek[5] = Bitmap.createBitmap(imagWeekTemp[4], 0, 0, imagWeekTemp[4]
				.getWidth(), imagWeekTemp[4].getHeight(), matrix, true);
		imgWeek[6] = Bitmap.createBitmap(imagWeekTemp[5], 0, 0, imagWeekTemp[5]
				.getWidth(), imagWeekTemp[5].getHeight(), matrix, true);
		imgWeek[0] = Bitmap.createBitmap(imagWeekTemp[6], 0, 0, imagWeekTemp[6]
				.getWidth(), imagWeekTemp[6].getHeight(), matrix, true);

		imgDay[0] = Bitmap.createBitmap(imagDayTemp[0], 0, 0, imagDayTemp[0]
				.getWidth(), imagDayTemp[0].getHeight(), matrix, true);
		imgDay[1] = Bitmap.createBitmap(imagDayTemp[1], 0, 0, imagDayTemp[1]
				.getWidth(), imagDayTemp[1].getHeight(), matrix, true);
		imgDay[2] = Bitmap.createBitmap(imagDayTemp[2], 0, 0, imagDayTemp[2]
				.getWidth(), imagDayTemp[2].getHeight(), matrix, true);
		imgDay[3] = Bitmap.createBitmap(imagDayTemp[3], 0, 0, imagDayTemp[3]
				.getWidth(), imagDayTemp[3].getHeight(), matrix, true);
		imgDay[4] = Bitmap.createBitmap(imagDayTemp[4], 0, 0, imagDayTemp[4]
				.getWidth(), imagDayTemp[4].getHeight(), matrix, true);
		imgDay[5] = Bitmap.createBitmap(imagDayTemp[5], 0, 0, imagDayTemp[5]
				.getWidth(), imagDayTemp[5].getHeight(), matrix, true);
		imgDay[6] = Bitmap.createBitmap(imagDayTemp[6], 0, 0, imagDayTemp[6]
				.getWidth(), imagDayTemp[6].getHeight(), matrix, true);
		imgDay[7] = Bitmap.createBitmap(imagDayTemp[7], 0, 0, imagDayTemp[7]
				.getWidth(), imagDayTemp[7].getHeight(), matrix, true);
		imgDay[8] = Bitmap.createBitmap(imagDayTemp[8], 0, 0, imagDayTemp[8]
				.getWidth(), imagDayTemp[8].getHeight(), matrix, true);
		imgDay[9] = Bitmap.createBitmap(imagDayTemp[9], 0, 0, imagDayTemp[9]
				.getWidth(), imagDayTemp[9].getHeight(), matrix, true);

		imgTime[0] = Bitmap.createBitmap(imagTimeTemp[0], 0, 0,
				imagTimeTemp[0].getWidth(), imagTimeTemp[0].getHeight(),
				matrix, true);
		imgTime[1] = Bitmap.createBitmap(imagTimeTemp[1], 0, 0,
				imagTimeTemp[1].getWidth(), imagTimeTemp[1].getHeight(),
				matrix, true);
		imgTime[2] = Bitmap.createBitmap(imagTimeTemp[2], 0, 0,
				imagTimeTemp[2].getWidth(), imagTimeTemp[2].getHeight(),
				matrix, true);
		imgTime[3] = Bitmap.createBitmap(imagTimeTemp[3], 0, 0,
				imagTimeTemp[3].getWidth(), imagTimeTemp[3].getHeight(),
				matrix, true);
		imgTime[4] = Bitmap.createBitmap(imagTimeTemp[4], 0, 0,
				imagTimeTemp[4].getWidth(), imagTimeTemp[4].getHeight(),
				matrix, true);
		imgTime[5] = Bitmap.createBitmap(imagTimeTemp[5], 0, 0,
				imagTimeTemp[5].getWidth(), imagTimeTemp[5].getHeight(),
				matrix, true);
		imgTime[6] = Bitmap.createBitmap(imagTimeTemp[6], 0, 0,
				imagTimeTemp[6].getWidth(), imagTimeTemp[6].getHeight(),
				matrix, true);
		imgTime[7] = Bitmap.createBitmap(imagTimeTemp[7], 0, 0,
				imagTimeTemp[7].getWidth(), imagTimeTemp[7].getHeight(),
				matrix, true);
		imgTime[8] = Bitmap.createBitmap(imagTimeTemp[8], 0, 0,
				imagTimeTemp[8].getWidth(), imagTimeTemp[8].getHeight(),
				matrix, true);
		imgTime[9] = Bitmap.createBitmap(imagTimeTemp[9], 0, 0,
				imagTimeTemp[9].getWidth(), imagTimeTemp[9].getHeight(),
				matrix, true);

		imgColon = Bitmap.createBitmap(maohao, 0, 0, maohao.getWidth(),
				maohao.getHeight(), matrix, true);

		// Pivot on screen: the sprite origin (97, 252) plus the rotation centre (25, 25), both
		// scaled, matching the rotate and translate in onDraw.
		imageX = (int) (122 * bX);
		imageY = (int) (277 * bY);

		// L and jiaodu are the length and angle of the vector from (25, 25) inside dh to its
		// bottom-right corner.
		double L = Math.sqrt((dh.getWidth() - 25) * (dh.getWidth() - 25)
				+ (dh.getHeight() - 25) * (dh.getHeight() - 25));
		double jiaodu = Math.atan((float) (dh.getHeight() - 25)
				/ (float) (dh.getWidth() - 25));
		// Rotating that vector by each opened angle gives the card's far corner when open:
		// 1.57079563 is about pi/2 and 0.017453 about pi/180, so x = imageX + L cos(jiaodu +
		// angle) and y = imageY + L sin(jiaodu + angle). For a 125 by 125 dh, L is about 141 and
		// jiaodu 45 degrees, so at 20 degrees the point lies about 60 right of and 128 below the
		// pivot.
		passX[1] = (float) (imageX + Math.sin(-jiaodu + 1.57079563
				- rotatexxMax * 0.017453d)
				* L);
		passY[1] = (float) (imageY + Math.cos(-jiaodu + 1.57079563
				- rotatexxMax * 0.017453d)
				* L);
		passX[2] = (float) (imageX + Math.sin(-jiaodu + 1.57079563
				- rotatezxjMax * 0.017453d)
				* L);
		passY[2] = (float) (imageY + Math.cos(-jiaodu + 1.57079563
				- rotatezxjMax * 0.017453d)
				* L);
		passX[3] = (float) (imageX + Math.sin(-jiaodu + 1.57079563
				- rotatezmMax * 0.017453d)
				* L);
		passY[3] = (float) (imageY + Math.cos(-jiaodu + 1.57079563
				- rotatezmMax * 0.017453d)
				* L);
		// The phone card uses the bottom-right corner of the unrotated zm at its drawn position
		// rather than a rotated point.
		passX[0] = 97 * bX + zm.getWidth();
		passY[0] = 252 * bY + zm.getHeight();

		// Enables filtered, antialiased drawing onto bfq; the snapshot into imgBfqTemp is taken
		// before any control is painted, so it holds the bare sprite.
		mCanvas = new Canvas(bfq);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		bfq.getPixels(imgBfqTemp, 0, bfq.getWidth(), 0, 0, bfq.getWidth(), bfq
				.getHeight());

	}

	/**
	 * Draws the clock and date from the device time on every frame, placing digit bitmaps at
	 * reference positions scaled by bX and bY.
	 */
	public void drawTime(Canvas canvas) {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		// Time.month runs from 0 to 11, hence the +1.
		int yue = t.month + 1;
		int day = t.monthDay;
		int week = t.weekDay;

		// In 12-hour time, hours above 12 are reduced and midnight shows as 12. The tens digit of
		// the hour is omitted when it is 0, while month and day are always drawn with two digits.
		if (timeStyle == 0 && hour > 12)
			hour -= 12;
		else if (timeStyle == 0 && hour == 0)
			hour = 12;

		if (hour / 10 != 0)
			canvas.drawBitmap(imgTime[hour / 10], 35 * bX, bY * 48, paintMatrix);
		canvas.drawBitmap(imgTime[hour % 10], 90 * bX, bY * 48, paintMatrix);
		canvas.drawBitmap(imgColon, 154 * bX, 58 * bY, paintMatrix);
		canvas.drawBitmap(imgTime[minute / 10], 186 * bX, bY * 48, paintMatrix);
		canvas.drawBitmap(imgTime[minute % 10], 241 * bX, bY * 48, paintMatrix);

		// Month and day are split into tens and units, so 3 March draws 0, 3, imgYue, then 0, 3,
		// imgRi.
		canvas.drawBitmap(imgDay[yue / 10], 59 * bX, bY * 163, paintMatrix);
		canvas.drawBitmap(imgDay[yue % 10], 72 * bX, bY * 163, paintMatrix);
		canvas.drawBitmap(imgYue, 85 * bX, bY * 163, paintMatrix);
		canvas.drawBitmap(imgDay[day / 10], 110 * bX, bY * 163, paintMatrix);
		canvas.drawBitmap(imgDay[day % 10], 123 * bX, bY * 163, paintMatrix);
		canvas.drawBitmap(imgRi, 136 * bX, bY * 163, paintMatrix);
		canvas.drawBitmap(imgXq, 189 * bX, bY * 163, paintMatrix);
		// imgWeek is indexed directly by Time.weekDay, 0 to 6.
		canvas.drawBitmap(imgWeek[week], 240 * bX, bY * 163, paintMatrix);

	}

	/**
	 * Restores bfq's bare pixels, paints the music controls onto it, then draws the background,
	 * the five sprites around the shared pivot, and the clock. Only the pixel restore happens
	 * while imgBackground is null.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		bfq.setPixels(imgBfqTemp, 0, bfq.getWidth(), 0, 0, bfq.getWidth(), bfq
				.getHeight());
		if (imgBackground != null) {
			canvas.drawBitmap(imgBackground, 0, 0, null);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

			// Controls are drawn in bfq's own pixel space, so they turn with bfq; their touch
			// boxes in onTouchEvent are only armed while the fan is closed, when bfq is unrotated.
			mCanvas.drawBitmap(imgMusic, 23 * bX, 101 * bY, paintMatrix);
			if (!lastPass)
				mCanvas.drawBitmap(imgShangYiShou, 116 * bX, bY * 99,
						paintMatrix);
			else
				mCanvas.drawBitmap(imgShangYiShou2, 116 * bX, bY * 99,
						paintMatrix);
			if (suspendDraw)
				mCanvas.drawBitmap(imgZanTing, 186 * bX, 91 * bY, paintMatrix);
			else
				mCanvas.drawBitmap(imgBf, 186 * bX, 91 * bY, paintMatrix);
			if (!nextPass)
				mCanvas.drawBitmap(imgXiaYiShou, 257 * bX, bY * 99, paintMatrix);
			else
				mCanvas.drawBitmap(imgXiaYiShou2, 257 * bX, bY * 99,
						paintMatrix);

			// Each sprite is rotated about the scaled point (25, 25) and then moved to the scaled
			// point (97, 252), so all five turn about imageX, imageY.
			matrix.reset();
			matrix.postRotate(rotatezm, bX * 25, bY * 25);
			matrix.postTranslate(bX * 97, bY * 252);
			canvas.drawBitmap(zm, matrix, paintMatrix);

			matrix.reset();
			matrix.postRotate(rotatezxj, bX * 25, bY * 25);
			matrix.postTranslate(bX * 97, bY * 252);
			canvas.drawBitmap(zxj, matrix, paintMatrix);

			matrix.reset();
			matrix.postRotate(rotatexx, bX * 25, bY * 25);
			matrix.postTranslate(bX * 97, bY * 252);
			canvas.drawBitmap(xx, matrix, paintMatrix);

			matrix.reset();
			matrix.postRotate(rotatedh, bX * 25, bY * 25);
			matrix.postTranslate(bX * 97, bY * 252);
			canvas.drawBitmap(dh, matrix, paintMatrix);

			matrix.reset();
			matrix.postRotate(rotateBfq, bX * 25, bY * 25);
			matrix.postTranslate(bX * 97, bY * 252);
			canvas.drawBitmap(bfq, matrix, paintMatrix);

			drawTime(canvas);
			// super.onDraw runs last, so anything BaseView paints goes above this screen.
			super.onDraw(canvas);
		}
	}

	/**
	 * f and g are view coordinates, while w and h are in 480 x 800 reference units and are
	 * multiplied by the scale factors. The bounds are exclusive.
	 */
	private boolean isInThisRange(int inX, int inY, float f, float g, int w,
			int h) {
		// With bX 1.5 and an icon 60 pixels wide, w is 60 / 1.5 + 30 = 70 units, so the box spans
		// 105 pixels to the right of f.
		if (inX > f && inX < (f + w * bX) && inY > g && inY < (g + h * bY))
			return true;
		return false;
	}

	private boolean isInThisRange2(int x, int y, int X, int Y, int Len) {
		if ((x >= X - Len || x <= X + Len) && (y >= Y - Len || y <= Y + Len))
			return true;
		return false;
	}

	/**
	 * Tests an open box of width W centred on X whose bottom edge is Y, all in view pixels: with X
	 * 200, Y 300 and W and H both 40, it accepts x from 181 to 219 and y from 261 to 299.
	 */
	private boolean isInThisRange3(int x, int y, int X, int Y, int W, int H) {
		X -= W / 2;
		Y -= H;
		if (x > X && x < (X + W) && y > Y && y < (Y + H))
			return true;
		return false;
	}

	/**
	 * Runs the gesture. A press on the closed fan either arms a music button or opens the fan,
	 * moves over the open fan select a card, and release either fires the armed button's media key
	 * or hands the selected card to mRunOut. It returns false right after a media key is sent,
	 * otherwise true.
	 */
	public boolean onTouchEvent(final MotionEvent ev) {
		super.onTouchEvent(ev);
		// When the inherited noTouch flag is set, every event is consumed without effect.
		if (noTouch) {
			return true;
		}
		final int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// Each press vibrates for 200 ms when the shake setting is on.
			if (isShake) {
				vibrator.vibrate(200);
			}
			passInX = x;
			passInY = y;
			// Music buttons react only while the fan is fully closed and still; the early return
			// keeps the fan from opening under them.
			if (begin && !isPass) {
				if (isInThisRange(x, y, 198 * bX, 336 * bY,
						(int) (imgShangYiShou.getWidth() / bX) + 30,
						(int) (imgShangYiShou.getHeight() / bY) + 30)) {
					lastPass = true;
					return true;
				}
				if (isInThisRange(x, y, 268 * bX, 328 * bY,
						(int) (imgZanTing.getWidth() / bX) + 30,
						(int) (imgZanTing.getHeight() / bY) + 30)) {
					suspendPass = true;
					return true;
				}
				if (isInThisRange(x, y, 339 * bX, 336 * bY,
						(int) (imgXiaYiShou.getWidth() / bX) + 30,
						(int) (imgXiaYiShou.getHeight() / bY) + 30)) {
					nextPass = true;
					return true;
				}
			}

			// Any other press cancels a pending close and starts the tick's steps: opening if the
			// fan is closed, card steering if it is already open.
			mHandlerMain.removeCallbacks(mRunInit);
			isPass = true;
			isMove = true;

			// Cards are hit-tested only when the fan is open. The camera box is a third of bfq's
			// height wide rather than half, and the phone box is anchored 20 pixels left of and 10
			// above its point.
			if (!begin) {
				if (isInThisRange3(x, y, (int) passX[0] - 20,
						(int) passY[0] - 10, bfq.getHeight() / 2, bfq
								.getHeight() / 2) && !inPhone) {
					inPhone = true;
					inhome = false;
					inCamera = false;
					inSMS = false;
					inOther = false;
				} else if (isInThisRange3(x, y, (int) passX[1], (int) passY[1],
						bfq.getHeight() / 2, bfq.getHeight() / 2) && !inSMS) {
					inSMS = true;
					inhome = false;
					inCamera = false;
					inPhone = false;
					inOther = false;
				} else if (isInThisRange3(x, y, (int) passX[2], (int) passY[2],
						bfq.getHeight() / 3, bfq.getHeight() / 2) && !inCamera) {
					inCamera = true;
					inhome = false;
					inSMS = false;
					inPhone = false;
					inOther = false;
				} else if (isInThisRange3(x, y, (int) passX[3], (int) passY[3],
						bfq.getHeight() / 2, bfq.getHeight() / 2) && !inhome) {
					inhome = true;
					inCamera = false;
					inSMS = false;
					inPhone = false;
					inOther = false;
				} else {
					inOther = true;
					inSMS = false;
					inPhone = false;
					inhome = false;
					inCamera = false;
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// An armed music button owns the gesture, so dragging neither opens the fan nor
			// changes the card.
			if (lastPass || suspendPass || nextPass)
				return true;
			// A vertical drag of more than 50 pixels marks the finger as moving and restarts the
			// steps; after a press at y 400 only a move under 350 or over 450 counts.
			if (Math.abs(passInY - y) > 50) {
				isPass = true;
				isMove = true;
			}

			// Same box tests as on press but without the already-selected check, so the selection
			// follows the finger and the last match before release is the one mRunOut sees.
			if (!begin) {
				if (isInThisRange3(x, y, (int) passX[0] - 20,
						(int) passY[0] - 10, bfq.getHeight() / 2, bfq
								.getHeight() / 2)) {
					Log.d("ZK", "inPhone");
					inPhone = true;
					inhome = false;
					inCamera = false;
					inSMS = false;
					inOther = false;
				} else if (isInThisRange3(x, y, (int) passX[1], (int) passY[1],
						bfq.getHeight() / 2, bfq.getHeight() / 2)) {
					Log.d("ZK", "inSms");
					inSMS = true;
					inhome = false;
					inCamera = false;
					inPhone = false;
					inOther = false;
				} else if (isInThisRange3(x, y, (int) passX[2], (int) passY[2],
						bfq.getHeight() / 3, bfq.getHeight() / 2)) {
					Log.d("ZK", "inCamera");
					inCamera = true;
					inhome = false;
					inSMS = false;
					inPhone = false;
					inOther = false;
				} else if (isInThisRange3(x, y, (int) passX[3], (int) passY[3],
						bfq.getHeight() / 2, bfq.getHeight() / 2)) {
					Log.d("ZK", "inhomer");
					inhome = true;
					inCamera = false;
					inSMS = false;
					inPhone = false;
					inOther = false;
				} else {
					Log.d("ZK", "inOther");
					inOther = true;
					inSMS = false;
					inPhone = false;
					inhome = false;
					inCamera = false;
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Each media key fires only if that same button was armed on press and the finger
			// lifts inside its box; a key-down and then a key-up event are broadcast as ordered
			// broadcasts.
			if (isInThisRange(x, y, 198 * bX, 336 * bY,
					(int) (imgShangYiShou.getWidth() / bX) + 30,
					(int) (imgShangYiShou.getHeight() / bY) + 30)
					&& lastPass) {
				int keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
				Intent mediaButtonIntent = new Intent(
						Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendOrderedBroadcast(mediaButtonIntent, null);
				mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
				mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendOrderedBroadcast(mediaButtonIntent, null);
				lastPass = false;
				suspendPass = false;
				nextPass = false;
				postInvalidate();
				return false;
			}
			if (isInThisRange(x, y, 268 * bX, 328 * bY,
					(int) (imgZanTing.getWidth() / bX) + 30,
					(int) (imgZanTing.getHeight() / bY) + 30)
					&& suspendPass) {
				int keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
				Intent mediaButtonIntent = new Intent(
						Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendOrderedBroadcast(mediaButtonIntent, null);
				mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
				mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendOrderedBroadcast(mediaButtonIntent, null);
				lastPass = false;
				suspendPass = false;
				nextPass = false;
				return false;
			}
			if (isInThisRange(x, y, 339 * bX, 336 * bY,
					(int) (imgXiaYiShou.getWidth() / bX) + 30,
					(int) (imgXiaYiShou.getHeight() / bY) + 30)
					&& nextPass) {
				int keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
				Intent mediaButtonIntent = new Intent(
						Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendOrderedBroadcast(mediaButtonIntent, null);
				mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
				mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				getContext().sendOrderedBroadcast(mediaButtonIntent, null);

				lastPass = false;
				suspendPass = false;
				nextPass = false;
				postInvalidate();
				return false;
			}

			// A button armed on press but released outside its box is disarmed with no other
			// effect.
			if (lastPass || suspendPass || nextPass) {
				lastPass = false;
				suspendPass = false;
				nextPass = false;
				return true;
			}

			// Normal release: isMove false lets closing proceed, and mRunOut is posted 10 ms later
			// to act on the selected card; removing first keeps at most one pending.
			isPass = true;
			isMove = false;
			mHandlerMain.removeCallbacks(mRunOut);
			mHandlerMain.postDelayed(mRunOut, 10);
		}
		postInvalidate();
		return true;
	}

	/**
	 * Starts the animation tick one second after the view resumes; removing first keeps a single
	 * chain even if resume is called twice in a row.
	 */
	public void onViewResume() {
		super.onViewResume();
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, 1000);
	}

	/**
	 * Stops the animation tick while the screen is paused.
	 */
	public void onViewPause() {
		super.onViewPause();
		mHandlerMain.removeCallbacks(mRunFlush);
	}
}
