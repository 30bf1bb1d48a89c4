/*
 * Draws a lock screen with a draggable ring, four target icons around it, the clock, the date and
 * a charging hint, and turns a drag-and-release onto a target into an action. onSizeChanged loads
 * the bitmaps and derives every position from the view size, and onDraw and onTouchEvent then read
 * those positions, so touches are only handled correctly after a size is known. onTouchEvent moves
 * the ring and sets lock_state. On release it either snaps the ring home or sets intoInterface and
 * calls exitLock. A Handler runnable, started in onViewResume and removed in onViewPause, advances
 * the animation counters and requests a redraw every 100 ms.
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
import java.util.HashMap;

public class Lock4Screen extends BaseView {
	
	/**
	 * Overwritten in loadImage with pixel positions. Indices 0-1 are phone, 2-3 message, 4-5
	 * camera and 6-7 unlock, matching the cases in onDraw.
	 */
	private int[] tubiao = { 66, 42, 214, 40, 15, 150, 270, 150 }; // 四个图标的坐标(x,y)，按320宽的解锁背景换算
	private Bitmap imgwave, imgring, imgunlok, imgphone_inv, imgmsg_inv,  imgcamera_inv,imgunlock_inv;
	private Bitmap[] imgring_L;// 选中图标时的光圈动画帧
	private Bitmap[] imgwave1;
	private Bitmap imgunlockBg;
	private int wave_i = 0;
	private int ringX, ringY;//当前位置的坐标,随着手指移动实时变化，松手后跳到原位
	private int ringX_F, ringY_F; //默认位置
	private float scaleWidth, scaleHeight;
	private boolean showOuter = false;//显示外圈
	private boolean unlockShow = true;

	private Paint paintBigText;
	private Paint paintMiddleText;
	private Paint paintSmallText;

	private int animationIndex = 0;
	/**
	 * Gates the stepping of animationIndex in the runnable. animationIndex indexes imgring_L, so
	 * it must stay within 0..2.
	 */
	private boolean startRingDonghua = false;
	private boolean startWaveDonghua = false;
	private boolean showWave = true;
	private boolean showWave1 = false;
	private boolean showWave2 = false;
	private boolean showWave3 = false;
	/**
	 * Set only by a press on the ring at its rest spot. ACTION_MOVE drags only while it is true.
	 */
	private boolean ispointIn = false;
	private int wavedelay = 0;
	private int timedelay = 0;
	
	/**
	 * Also the hit boxes tested in ACTION_MOVE, and the spots the ring snaps to.
	 */
	private int[] ringzuobiao; //四个图标处光圈的位置坐标
	private int bigFontH, middleFontH;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E"); // 日期格式
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm"); // 12小时格式
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm"); // 24小时制的分钟
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk"); // 24小时制的小时
	/**
	 * Which target the ring currently sits on. NONE means it is at rest or between targets.
	 */
	private enum lockstate {	
		PHONE, MSG, CAMERA, LOCK,NONE
	};
	private lockstate lock_state = lockstate.NONE;
	private Handler mHandlerMain = new Handler();
	/**
	 * Runs on the main thread and re-posts itself at the end, so it keeps ticking until
	 * onViewPause removes it.
	 */
	private Runnable mRunFlush = new Runnable() {
		public void run() {
			if (wave_i < 2) {
				wave_i++;
			} else {
				wave_i = 0;
			}
			// Highlight frames advance every third tick (300 ms) and stop at index 2, the last
			// frame. ACTION_MOVE resets the index when the ring leaves a target.
			if(startRingDonghua){
			timedelay++;
			if (timedelay % 3 == 0) {
				if (animationIndex < 2) {
					animationIndex++;
				}
			}
			}
			if (startWaveDonghua) {
				wavedelay++;
				// Each stage lasts two ticks. A wavedelay of 2-3 shows wave 1, 4-5 adds wave 2,
				// 6-7 swaps wave 1 for wave 3, and 8-9 drops wave 2.
				int index = wavedelay/2;
				switch (index) {
				case 1:		
					showWave1 = true;	
					break;
				case 2:
					showWave2 = true;
					break;
				case 3:
					showWave1 = false;		
					showWave3 = true;
					break;
				case 4:
					showWave2 = false;					
					showWave3 = true;
					break;
				case 5:
					showWave3 = false;
					// On the first pass, wavedelay 10 hides the base wave and drops back to 0, so
					// the stages replay once without it. On the second arrival showWave is already
					// false, the count reaches 12 (stage 6), and everything resets and the
					// animation ends.
					if(showWave){
					showWave = false;
					wavedelay = wavedelay-10;
					}
					break;
				case 6:
					showWave = true;	
					showWave1 = false;
					showWave2 = false;
					showWave3 = false;
					startWaveDonghua = false;
					wavedelay = 0;					
					break;
				}	
			  }			
			// A redraw is requested every tick, so the clock text also refreshes at this rate.
			mHandlerMain.postDelayed(mRunFlush, 100);
			postInvalidate();
		}
	};
	private boolean isshacked = false;
	private Vibrator vibrator;
	private HashMap<Integer, Integer> soundPoolMap;
	
	private boolean isShake;
	private boolean isSound;
	private int timeStyle; //时间格式  0为12小时，1为24小时

	private Paint mBitmapPaint;

	public Lock4Screen(Context context) {
		super(context);
		power = 0; //如果没有收到广播的话，需要设置默认值
		ischarge = false;
		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		soundPoolMap = new HashMap<Integer, Integer>();
		// Key 1 holds the id returned by load, and ACTION_UP plays the sound through this key.
		soundPoolMap.put(1, soundPool.load(context, R.raw.sound, 1));
		
		// Settings are read once, at construction. The defaults are no vibration, no sound and the
		// 24-hour clock.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		isShake = sp.getBoolean("shake", false);		
		isSound = sp.getBoolean("soundEffect", false);		
		timeStyle = sp.getInt("datetimeFormat", 1);
		
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		
		paintBigText = new Paint();
		paintBigText.setColor(Color.WHITE);
		paintBigText.setShadowLayer(1f, 2f, 2f, 0xff000000);
		paintBigText.setAntiAlias(true);
		
		paintMiddleText = new Paint();
		paintMiddleText.setColor(Color.WHITE);
		paintMiddleText.setShadowLayer(1f, 2f, 2f, 0xff000000);
		paintMiddleText.setAntiAlias(true);
		
		paintSmallText = new Paint();
		paintSmallText.setColor(Color.WHITE);
		paintSmallText.setShadowLayer(1f, 2f, 2f, 0xff000000);
		paintSmallText.setAntiAlias(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Bitmaps and positions are rebuilt here because they are computed from getRight() and
		// getBottom().
		loadBackgroundImage();
		loadImage();
		
		// Text sizes follow the width: a 320-px view gets 64, 20 and 16 px. bigFontH and
		// middleFontH are line heights from the font metrics plus 2 px, used later to place the
		// date and charging lines.
		int textsize = getRight() / 5;
		paintBigText.setTextSize(textsize);
		Paint.FontMetrics fm1 = paintBigText.getFontMetrics();
		bigFontH = (int) Math.ceil(fm1.descent - fm1.top) + 2;
		
		textsize = getRight() / 16;
		paintMiddleText.setTextSize(textsize);
		Paint.FontMetrics fm2 = paintMiddleText.getFontMetrics();
		middleFontH = (int) Math.ceil(fm2.descent - fm2.top) + 2;
		
		textsize = getRight() / 20;
		paintSmallText.setTextSize(textsize);
	}
	
	/**
	 * Loads every bitmap, then converts the icon table to pixels. Both axes are scaled by
	 * background width / 320, x is shifted so the background is centred, and y is shifted to
	 * 180/455 of the height. Example: with a 480-px background in a 720x1280 view, x 66 becomes 99
	 * + 120 = 219 and y 42 becomes 63 + 506 = 569.
	 */
	private void loadImage() {
		imgwave1 = new Bitmap[3];
		imgring_L = new Bitmap[3];


		imgring = ((BitmapDrawable) (getResources().getDrawable(R.drawable.ring_4))).getBitmap();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		imgunlockBg = ((BitmapDrawable) (getResources().getDrawable(R.drawable.unlockbg))).getBitmap();		
		imgunlok = ((BitmapDrawable) (getResources().getDrawable(R.drawable.unlock_4))).getBitmap();
		imgcamera_inv = ((BitmapDrawable) (getResources().getDrawable(R.drawable.camera_inv_4))).getBitmap();
		imgmsg_inv = ((BitmapDrawable) (getResources().getDrawable(R.drawable.msg_inv_4))).getBitmap();
		imgphone_inv = ((BitmapDrawable) (getResources().getDrawable(R.drawable.phone_inv_4))).getBitmap();

		imgring_L[0] = ((BitmapDrawable) (getResources().getDrawable(R.drawable.ring_1_4))).getBitmap();
		imgring_L[1] = ((BitmapDrawable) (getResources().getDrawable(R.drawable.ring_2_4))).getBitmap();
		imgring_L[2] = ((BitmapDrawable) (getResources().getDrawable(R.drawable.ring_3_4))).getBitmap();
		imgunlock_inv = ((BitmapDrawable) (getResources().getDrawable(R.drawable.unlock_inv_4))).getBitmap();

		imgwave = ((BitmapDrawable) (getResources().getDrawable(R.drawable.wave_4))).getBitmap();
		imgwave1[0] = ((BitmapDrawable) (getResources().getDrawable(R.drawable.wave_1_4))).getBitmap();
		imgwave1[1] = ((BitmapDrawable) (getResources().getDrawable(R.drawable.wave_2_4))).getBitmap();
		imgwave1[2] = ((BitmapDrawable) (getResources().getDrawable(R.drawable.wave_3_4))).getBitmap();

		int tubiaoOffsetX = (getRight() - imgunlockBg.getWidth()) / 2;
		int tubiaoOffsetY = getBottom() * 180 / 455;
		// Reset to the base values first, so a repeated size change does not rescale an already
		// scaled table.
		tubiao = new int[] { 66, 42, 214, 40, 15, 150, 270, 150 };
		for (int i = 0; i < tubiao.length; i++) {
			if (i % 2 == 0) {
				tubiao[i] = tubiao[i] * imgunlockBg.getWidth() / 320 + tubiaoOffsetX;
			} else if (i % 2 == 1) {
				tubiao[i] = tubiao[i] * imgunlockBg.getWidth() / 320 + tubiaoOffsetY;
			}

		}

		ringzuobiao = new int[8];
		
		// Frame corners sit up and left of each icon by half the size difference, so frame and
		// icon share a centre.
		int halfDiffW = (imgring.getWidth() - imgcamera_inv.getWidth()) / 2;
		int halfDiffH = (imgring.getWidth() - imgcamera_inv.getHeight()) / 2;
		for (int i = 0; i < ringzuobiao.length; i++) {
			if (i % 2 == 0) {
				ringzuobiao[i] = tubiao[i] - halfDiffW;
			} else if (i % 2 == 1) {
				ringzuobiao[i] = tubiao[i] - halfDiffH;
			}

		}
		// The rest spot is centred horizontally and centred vertically in a background-wide square
		// starting at 180/455 of the height. ringX_F/ringY_F keep it for resets and for the
		// touch-down hit test.
		ringX = (getRight() - imgring.getWidth()) / 2;
		ringY = getBottom() * 180 / 455 + ((imgunlockBg.getWidth() - imgring.getWidth()) / 2);
		ringX_F = (getRight() - imgring.getWidth()) / 2;
		ringY_F = getBottom() * 180 / 455 + ((imgunlockBg.getWidth() - imgring.getWidth()) / 2);


	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing at all is drawn while imgBackground is null.
		if (imgBackground != null) {
			canvas.drawBitmap(imgBackground, 0f, 0f, mBitmapPaint);
			
			int m, n;

			// The same offset is used on both axes to centre the unlock glyph inside the ring.
			m = (imgring.getWidth() - imgunlok.getWidth()) / 2;
			n = getBottom() * 36 / 455;

			if (unlockShow)
			{
				canvas.drawBitmap(imgunlok, ringX+m, ringY+m, mBitmapPaint);
			}	

			canvas.drawBitmap(imgring, ringX, ringY,  mBitmapPaint);
			// showOuter is true from a press on the ring until release between targets.
			if (showOuter) {

				m = (getRight() - imgunlockBg.getWidth()) / 2;
				n = getBottom() * 180 / 455;
				canvas.drawBitmap(imgunlockBg, m, n,  mBitmapPaint);

			}
			// The waves sit right of the rest spot, from 185/320 to 238/320 of the width, just
			// above ringY_F.
			if (startWaveDonghua) {
				if (showWave) {
					m = getRight() * 185 / 320;
					n = ringY_F - getBottom() * 1 / 455;
					canvas.drawBitmap(imgwave, m, n, mBitmapPaint);
				}
				if (showWave1) {
					m = getRight() * 207 / 320;
					n = ringY_F - getBottom() * 2 / 455;
					canvas.drawBitmap(imgwave1[0], m, n, mBitmapPaint);
				}
				if (showWave2) {
					m = getRight() * 218 / 320;
					n = getBottom() * 274 / 455;
					n = ringY_F - getBottom() * 14 / 455;
					canvas.drawBitmap(imgwave1[1], m, n, mBitmapPaint);
				}
				if (showWave3) {
					m = getRight() * 238 / 320;
					n = getBottom() * 274 / 455;
					n = ringY_F - getBottom() * 14 / 455;
					canvas.drawBitmap(imgwave1[2], m, n, mBitmapPaint);

				}
			}

			// Only the targeted icon gets the current highlight frame under its inverted icon.
			// NONE draws nothing here.
			switch (lock_state) {
			case PHONE:
				canvas.drawBitmap(imgring_L[animationIndex], ringzuobiao[0], ringzuobiao[1], mBitmapPaint);			
				canvas.drawBitmap(imgphone_inv, tubiao[0], tubiao[1], mBitmapPaint);								
				break;
			case MSG:
				canvas.drawBitmap(imgring_L[animationIndex], ringzuobiao[2], ringzuobiao[3], mBitmapPaint);			
				canvas.drawBitmap(imgmsg_inv, tubiao[2], tubiao[3], mBitmapPaint);
				break;
			case CAMERA:
				canvas.drawBitmap(imgring_L[animationIndex], ringzuobiao[4], ringzuobiao[5], mBitmapPaint);
				canvas.drawBitmap(imgcamera_inv, tubiao[4], tubiao[5], mBitmapPaint);				
				break;
			case LOCK:
				canvas.drawBitmap(imgring_L[animationIndex], ringzuobiao[6], ringzuobiao[7], mBitmapPaint);
				canvas.drawBitmap(imgunlock_inv, tubiao[6], tubiao[7], mBitmapPaint);				
				break;
			}
			
			int ScreenW = getRight();
			int ScreenH = getBottom();
			
			Date curDate = new Date(System.currentTimeMillis());
			String strDate =  dateFormat.format(curDate);
			int dateWidth = (ScreenW - (int)paintMiddleText.measureText(strDate)) / 2;
			// The date baseline is 100/455 of the height plus half the big line height, which puts
			// it below the time baseline drawn at 100/455.
			int texth = ScreenH * (355 - 255) / 455 + bigFontH / 2;
			canvas.drawText(strDate, dateWidth, texth, paintMiddleText);
			
			String strTime;
			if(timeStyle == 0) {
				strTime = time12Format.format(curDate);
			} else {
				// The kk pattern gives hours 1-24, so midnight arrives as 24 and is shown as 00.
				if(hour24Format.format(curDate).equals("24")){
					strTime = "00:" + minute24Format.format(curDate);
				}else {
					strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
				}
			}
			int timeWidth = (ScreenW - (int)paintBigText.measureText(strTime)) / 2;
			texth = ScreenH * (255 - 155) / 455;
			canvas.drawText(strTime, timeWidth, texth, paintBigText);
			
			if(ischarge) {
				String hintText;
				// Below 100 the level is appended, e.g. 57 adds "(57%)". The resource text itself
				// becomes part of the format string.
				if(power < 100) {
					hintText = String.format(getResources().getString(R.string.chargingHint1) + "(%d%%)", power);
				} else {
					hintText = getResources().getString(R.string.chargingHint2);
				}
				int strWidth = (ScreenW - (int)paintSmallText.measureText(hintText)) / 2;
				// The baseline is 125/455 of the height plus half of each larger line height.
				canvas.drawText(hintText, strWidth, ScreenH * (400 - 275) / 455 + bigFontH / 2 + middleFontH / 2, paintSmallText);
			}
			
			super.onDraw(canvas);

		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// True is always returned, so this view consumes every event, even while noTouch blocks
		// handling.
		super.onTouchEvent(event);
		if (!noTouch) {
		int action = event.getAction();// 获取手势行为 0按下 1离开 2移动
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 拖动手势开始
		{			
			int x = (int) event.getX();
			int y = (int) event.getY();
			int x1 = ringX_F;
			int x2 = ringX_F + imgring.getWidth();
			int y1 = ringY_F;
			int y2 = ringY_F + imgring.getHeight();
			// Only a press strictly inside the ring's rest rectangle starts a drag.
			if (x > x1 && x < x2 && y > y1 && y < y2) {
				showOuter = true;
				unlockShow = false;
				startRingDonghua = true;
				ispointIn = true;

			}
		}
			break;

	   //--------手指离开屏幕则执行
		case MotionEvent.ACTION_UP:
			// The state left by the last move decides the action. Each target plays the sound only
			// while isSound is set, clears it, then calls exitLock; LOCK sets no intoInterface.
			switch(lock_state){
		    case PHONE:
		    	if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					// Volume is the ring stream level as a fraction, e.g. 5 of 7 gives about 0.71
					// for both channels.
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f); 
				    isSound = false;
				}
				intoInterface = "phone";
				exitLock();
		    	break;
		    case MSG:
		    	if (isSound) {
		    		AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		    		float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
		    				/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f); 
				    isSound = false;
				}
				intoInterface = "note";
				exitLock();
		    	break;
		    case CAMERA:
		    	if (isSound) {
		    		AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		    		float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
		    				/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f); 
				    isSound = false;
				}
				intoInterface = "camera";
				exitLock();
		    	break;
		    case LOCK:
		    	if (isSound) {
		    		AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		    		float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
		    				/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f); 
				    isSound = false;
				}
		    	exitLock();
		    	break;
		    case NONE:
		    	// After a valid press, releasing between targets snaps the ring home and starts
		    	// the wave animation. Without that press nothing happens.
		    	if(ispointIn){
				showOuter=false;
				unlockShow = true;
				ringX =ringX_F;
				ringY =ringY_F;
				startWaveDonghua=true;
				ispointIn = false;
				isshacked = false;
		    	}
		    	break;
			
		}
			break;
		case MotionEvent.ACTION_MOVE: // 拖动
		{
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Half the ring width is subtracted from both finger coordinates to get the ring corner.
		// The corner must stay within (0, width) and between 177/455 and 354/455 of the height,
		// otherwise the move is ignored and the ring stays put.
		int x1 = imgring.getWidth() / 2;
		int y1 = getBottom() * 177 / 455;
		int y2 = getBottom() * 354 / 455;
		if (x - x1 > 0 && (x - x1) < getRight() && (y - x1) > y1 && (y - x1) < y2)
		if (ispointIn) {
			ringX = x - x1;
			ringY = y - x1;

			// The finger itself is tested against a square two half-ring-widths wide at the frame
			// corner. On a hit the ring snaps onto the frame, and vibration fires for 200 ms only
			// if isshacked is clear. isshacked is cleared only when the finger leaves all targets.
			if (x > ringzuobiao[0] && x < (ringzuobiao[0] + x1 * 2) && y > ringzuobiao[1] && y < (ringzuobiao[1] + x1 * 2)){
				if(isShake && !isshacked){
					isshacked = true;
					vibrator.vibrate(200);
				}
				lock_state = lockstate.PHONE;
				
                ringX = ringzuobiao[0];
                ringY = ringzuobiao[1];
				startRingDonghua = true;
			} else if (x > ringzuobiao[2] && x < (ringzuobiao[2] + x1 * 2) && y > ringzuobiao[3] && y < (ringzuobiao[3] + x1 * 2)){
				if(isShake && !isshacked){
					isshacked = true;
					vibrator.vibrate(200);
				}
				lock_state = lockstate.MSG;
				
                ringX = ringzuobiao[2];
                ringY = ringzuobiao[3];
				startRingDonghua = true;
			} else if (x > ringzuobiao[4] && x < (ringzuobiao[4] + x1 * 2) && y > ringzuobiao[5] && y < (ringzuobiao[5] + x1 * 2)){
				if(isShake && !isshacked){
					isshacked = true;
					vibrator.vibrate(200);
				}
				lock_state = lockstate.CAMERA;
				
                ringX = ringzuobiao[4];
                ringY = ringzuobiao[5];
				startRingDonghua = true;
			} else if (x > ringzuobiao[6] && x < (ringzuobiao[6] + x1 * 2) && y > ringzuobiao[7] && y < (ringzuobiao[7] + x1 * 2)){
				if(isShake && !isshacked){
					isshacked = true;
					vibrator.vibrate(200);
				}
				lock_state = lockstate.LOCK;
				
                ringX = ringzuobiao[6];
                ringY = ringzuobiao[7];
				startRingDonghua = true;
			} else {
				// Leaving all targets returns the highlight to its first frame and re-arms
				// vibration.
				lock_state = lockstate.NONE;
				
				startRingDonghua = false;
				animationIndex = 0;
				timedelay = 0;
				isshacked = false;
			}
		}
		}

			break;
		}		
		
		// Any handled event triggers a redraw so the ring follows the finger.
		postInvalidate();
		
		}		
		return true;
	}

	/**
	 * Returns the ring to rest, clears any selection and starts the wave animation. Removing the
	 * runnable before posting keeps a single tick loop, whose first tick comes after one second.
	 */
	@Override
    public void onViewResume() {
		super.onViewResume();
		showOuter=false;
		unlockShow = true;
		ringX =ringX_F;
		ringY =ringY_F;
		startWaveDonghua=true;
		ispointIn = false;
		isshacked = false;
		lock_state = lockstate.NONE;
		postInvalidate();
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, 1000);
	}
	
	@Override
	public void onViewPause() {
		super.onViewPause();
		mHandlerMain.removeCallbacks(mRunFlush);
	}

}
