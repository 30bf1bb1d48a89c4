/*
 * Draws a full-view cover image with the date, the time and a charging hint, and the user drags it
 * upward to unlock. Touch events move the image by changing the offset myH. Releasing it past half
 * the view height sets toUnlock, and the repeating mRunFlush task then speeds the image off the
 * top, plays a sound and calls exitLock. Releasing it earlier hands the image to a JBox2D world as
 * a dynamic box that falls onto a static floor and bounces, and onDraw reads the box position each
 * frame. onViewResume starts that task and onViewPause stops it.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class Lock6Screen extends BaseView {

	public Lock6Screen(Context context) {
		super(context);
		// The sound ID is stored under key 1, which mRunFlush reads back when unlocking.
		soundPoolMap.put(1, soundPool.load(context, R.raw.sound, 1));
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  

		SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
		isShake = sps.getBoolean("shake", false);
		isSound = sps.getBoolean("soundEffect", false);
		timeStyle = sps.getInt("datetimeFormat", 1);

		// World y grows downward here, as on screen, so positive gravity pulls the image toward
		// the bottom.
		Vec2 gravity = new Vec2(0.0f, 20.0f * 3);
		world = new World(gravity, true);

		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);

		paintBigText = new Paint();
		paintBigText.setColor(Color.WHITE);
		paintBigText.setShadowLayer(1f, 2f, 2f, Color.BLACK);
		paintBigText.setAntiAlias(true);
		
		paintMiddleText = new Paint();
		paintMiddleText.setColor(Color.WHITE);
		paintMiddleText.setShadowLayer(1f, 2f, 2f, Color.BLACK);
		paintMiddleText.setAntiAlias(true);

		paintSmallText = new Paint();
		paintSmallText.setColor(Color.WHITE);
		paintSmallText.setShadowLayer(1f, 2f, 2f, Color.BLACK);
		paintSmallText.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// loadImage scales imgBackground, so the background must be loaded first.
		loadBackgroundImage();
		loadImage();

		// Text sizes follow the view width; for a right edge of 480 px they are 96, 30 and 24.
		int textsize = getRight() / 5;
		paintBigText.setTextSize(textsize);

		textsize = getRight() / 16;
		paintMiddleText.setTextSize(textsize);
		
		textsize = getRight() / 20;
		paintSmallText.setTextSize(textsize);
	}

	/**
	 * Builds imgUnlock by stretching imgBackground to getRight() by getBottom() pixels, without
	 * keeping the aspect ratio.
	 */
	private void loadImage() {
		// Stretch the background to fill the view
		  Bitmap bitmap = imgBackground;  
	        float scaleWidth = ((float) getRight()) / bitmap.getWidth();  
            float scaleHeight = ((float) getBottom()) / bitmap.getHeight();
		
	        Matrix matrix = new Matrix();  
	        matrix.postScale(scaleWidth, scaleHeight);       
	        imgUnlock = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// imgUnlock is cleared once the unlock slide finishes, so nothing is drawn after that.
		if (imgUnlock == null) {
			return;
		}
		
		if (startAction) {
			// The image top is the body centre in pixels minus half the image height, and
			// getHeight() - getBottom() is the negative view top, so this tests whether the image
			// is within 5 px of its resting place.
			if((body1.getPosition().y * RATE - getBottom() / 2) > (getHeight() - getBottom() - 5))
			{
				num++;
			}else{
				num = 0;
			}
			
			// After more than 10 consecutive frames near rest, the image snaps to its exact
			// resting position so small bounces stop showing.
			if(num > 10)
			{
				canvas.drawBitmap(imgUnlock, 0, getHeight() - getBottom(), mBitmapPaint);
			}else
			{
				canvas.drawBitmap(imgUnlock, 0, body1.getPosition().y * RATE - getBottom() / 2, mBitmapPaint);
			}
		} else {
			// When no bounce is running, the image top follows the drag offset myH, shifted by the
			// view top.
			canvas.drawBitmap(imgUnlock, 0, myH - (getBottom() - getHeight()), mBitmapPaint);
		}

		Date curDate = new Date(System.currentTimeMillis());
		String strDate = dateFormat.format(curDate);
		if(!startAction)
		{
			// Text coordinates are scaled from a 320 by 480 layout; for a 480 by 800 view the date
			// sits at x 30 and y 633, plus the offset.
			canvas.drawText(strDate, getWidth() * 20 / 320, myH + getBottom() * 380 / 480, paintMiddleText);
		}else
		{
			if(num > 10)
			{
				canvas.drawText(strDate, getWidth() * 20 / 320, getBottom() * 380 / 480, paintMiddleText);
			}else
			{
				// During the bounce the text moves with the image top, using the same offset form
				// as myH.
				canvas.drawText(strDate, getWidth() * 20 / 320, body1.getPosition().y * RATE - getBottom() / 2 + getBottom() - getHeight() + getBottom() * 380 / 480, paintMiddleText);
			}
		}

		String strTime;
		if (timeStyle == 0) {
			strTime = time12Format.format(curDate);
		} else if (hour24Format.format(curDate).equals("24")) {
			strTime = "00" + ":" + minute24Format.format(curDate);
		} else {
			strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
		}

		if(!startAction)
		{
			canvas.drawText(strTime, getWidth() * 20 / 320, myH + getBottom() * 350 / 480, paintBigText);
		}else
		{
			if(num > 10)
			{
				canvas.drawText(strTime, getWidth() * 20 / 320, getBottom() * 350 / 480, paintBigText);
			}else
			{
				canvas.drawText(strTime, getWidth() * 20 / 320, body1.getPosition().y * RATE - getBottom() / 2 + getBottom() - getHeight() + getBottom() * 350 / 480, paintBigText);
			}
		}

		if (ischarge) {
			String str;
			// Below 100 percent the hint carries the level; a level of 57 gives the first hint
			// followed by (57%).
			if (power < 100) {
				str = String.format(this.getResources().getString(R.string.chargingHint1) + "(%d%%)", power);
			} else {
				str = this.getResources().getString(R.string.chargingHint2);
			}
			
			if(!startAction)
			{
				canvas.drawText(str, getWidth() * 20 / 320, myH + getBottom() * 415 / 480, paintSmallText);
			}else
			{
				if(num > 10)
				{
					canvas.drawText(str, getWidth() * 20 / 320, getBottom() * 415 / 480, paintSmallText);
				}else
				{
					canvas.drawText(str, getWidth() * 20 / 320, body1.getPosition().y * RATE - getBottom() / 2 + getBottom() - getHeight() + getBottom() * 415 / 480, paintSmallText);
				}
			}
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// While noTouch is set, the event is consumed and ignored.
		if (noTouch) {
			return true;
		}
		
		int action = event.getAction();

		int y = (int) event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			if (!toUnlock) {
				
				if(startAction)
				{
					// If the image is still bouncing, its body position is copied into myH so the
					// drag starts where the image is shown.
					myH = (int)(body1.getPosition().y * RATE) - getBottom() / 2 + getBottom() - getHeight();
				}
				
				// Only presses inside the image and at least 300 px below its top start a drag.
				if (y >= myH - (getBottom() - getHeight()) + 300 && y <= myH - (getBottom() - getHeight()) + getBottom()) {
					if (isShake) {
						vibrator.vibrate(200);
					}
					
					// Removing the body stops the physics from moving the image while the finger
					// holds it.
					if (body1 != null) {
						world.destroyBody(body1);
						body1 = null;

					}
					startAction = false;
					num = 0;
					isPress = true;
					// dis keeps the finger's distance from the image top, so the top follows the
					// finger without jumping.
					dis = y - (myH - (getBottom() - getHeight()));
					pressY = y;
				} 
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (isPress) {
				// myH stays at 0 or below, so the image can only move up from rest.
				if (myH > 0) {
					myH = 0;
				} else if (myH == 0) {
					// At rest, a downward move is ignored.
					if (y - pressY >= 0) {
						myH = 0;
					} else {
						myH = y - dis + (getBottom() - getHeight());
					}
				} else {
					myH = y - dis + (getBottom() - getHeight());
				}
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (isPress) {
				// A release more than half the view height up hands the image to mRunFlush, which
				// slides it off; with a bottom of 800, a myH of -400 or less unlocks.
				if (myH <= -(getBottom() * 1 / 2)) {
					toUnlock = true;
				} else {
					// The floor is a 2 px static strip just below the view; it is created once and
					// kept across drags.
					if (body == null) {
						body = createPolygon(getWidth() / 2, getHeight() + 2, getWidth(), 2, 0.0f, 0.0f, true);
					}
					if (body1 == null) {
						// The falling box matches the image size and is centred at its current
						// position, with no friction and a restitution of 0.6, so it bounces a few
						// times before settling.
						body1 = createPolygon(getWidth() / 2, myH - (getBottom() - getHeight()) + getBottom() / 2, getWidth(), getBottom(), 0.0f, 0.6f, false);
					}
					startAction = true;
				}
				isPress = false;
				
			}

		}

		postInvalidate();
		return true;
	}

	/**
	 * Converts pixel position and size to world units by dividing by RATE, and halves w and h
	 * because setAsBox takes half extents; zero density with a static type gives a body that does
	 * not move.
	 */
	private Body createPolygon(float x, float y, float w, float h, float friction, float restitution, boolean isStatic) {
		PolygonShape polygon = new PolygonShape();
		polygon.setAsBox(w / 2 / RATE, h / 2 / RATE);

		FixtureDef fd = new FixtureDef();
		if (isStatic) {
			fd.density = 0.0f;
		} else {
			fd.density = 1.0f;
		}
		fd.friction = friction;
		fd.restitution = restitution;
		fd.shape = polygon;

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = isStatic ? BodyType.STATIC : BodyType.DYNAMIC;
		bodyDef.position.set(x / RATE, y / RATE);
		Body body = world.createBody(bodyDef);

		body.createFixture(fd);
		return body;
	}

	/**
	 * Pixels per world unit.
	 */
	private static final float RATE = 30;
	private Body body = null;
	private Body body1 = null;
	private boolean isPress = false;
	private int dis = 0;
	/**
	 * Vertical offset of the image from rest in pixels; 0 is rest and negative values move it up.
	 */
	private int myH = 0;
	private boolean startAction = false;
	private boolean toUnlock = false;
	/**
	 * Pixels added to the unlock slide on each tick; it grows by one every tick.
	 */
	private int speed = 5;

	private Bitmap imgUnlock;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	private Paint paintBigText, paintMiddleText, paintSmallText, mBitmapPaint;
	private World world;
	private int timeStyle;
	private boolean isShake;
	private boolean isSound;
	private Vibrator vibrator;  
	private int pressY;
	/**
	 * Counts the consecutive frames in which the bouncing image has been near rest.
	 */
	private int num = 0;

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Resetting here puts the image back at rest each time the view resumes.
		if (body1 != null) {
			world.destroyBody(body1);
			body1 = null;
		}
		startAction = false;
		myH = 0;
		speed = 5;
		toUnlock = false;
		postInvalidate();
		// Removing the callback first keeps only one mRunFlush loop running.
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, 50);
	}

	@Override
	public void onViewPause() {
		super.onViewPause();
		mHandlerMain.removeCallbacks(mRunFlush);
	}

	private Handler mHandlerMain = new Handler();
	private Runnable mRunFlush = new Runnable() {

		@Override
		public void run() {
			if (toUnlock) {
				// Starting from 5, the ticks move the image 6, 7, 8 px and so on, so leaving an
				// 800 px view takes about 35 ticks.
				speed++;
				myH -= speed;
				if (myH <= -getBottom()) {
					if (isSound) {
						AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
						// The volume is the ring stream level as a fraction of its maximum, used
						// for both channels.
						float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
								/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
						soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
						// Clearing isSound keeps the sound from playing again.
						isSound = false;
					}

					// Returning without reposting ends the loop.
					imgUnlock = null;
					exitLock();
					return;
				}
			} else {
				// Each tick advances the physics by 1/40 s, with 10 velocity and 8 position
				// iterations.
				world.step(1.0f / 40.0f, 10, 8);
			}
			
			long t1 = System.currentTimeMillis();
			postInvalidate();
			long t2 = System.currentTimeMillis();
			long useTime = t2 - t1;
			// The delay subtracts the time spent posting the redraw, aiming at one tick every 33
			// ms.
			if (useTime < 33) {
				mHandlerMain.postDelayed(this, 33 - useTime);
			}
		}
	};
	
	/**
	 * Maps key 1 to the loaded unlock sound ID.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();  
}
