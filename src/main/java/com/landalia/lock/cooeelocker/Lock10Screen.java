/*
 * Draws a lock screen that the user unlocks by breaking it. Each tap lays a randomly chosen crack
 * bitmap at the tap point, up to three, and a long press lays one large crack at the last
 * touch-down point. The time, date and an optional charging line are drawn under the cracks. Touch
 * handling only records positions and bumps counters. The mRunFlush loop, started by onViewResume
 * and stopped by onViewPause, polls them every 100 ms, redraws, and calls exitLock once the delay
 * after the final break runs out.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Lock10Screen extends BaseView {
	
	
	/**
	 * "E" adds the short weekday name. "hh" is a 12-hour clock with no AM/PM. "kk" gives hours
	 * 1–24, so midnight formats as "24", which onDraw shows as "00".
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	/**
	 * Stays 0 until the final break sets it to 1, either on the third tap or on a finger lift
	 * after a long press. From then on each tick adds one.
	 */
	private int time_delay = 0;
	/**
	 * Number of taps recorded, from 0 to 3. It also indexes the next free slot in the position and
	 * crack-index arrays.
	 */
	private int breakNum = 0;
	private boolean isLongPressed = false;
	
	private Vibrator vibrator;
	private boolean isShake;
	private boolean isSound;
	private int timeStyle;
	private Paint mBitmapPaint;

	private Handler mHandlerMain = new Handler();
	// After the screen is fully broken, waits a few ticks before unlocking
	private Runnable mRunFlush = new Runnable(){
		public void run() {
			// Counting starts only once time_delay is nonzero. Example: from 1, the next five
			// ticks raise it to 6 and the fifth tick exits, about 500 ms after the countdown
			// starts.
			if ((isLongPressed|| breakNum == 3) && time_delay!= 0) {
				time_delay ++;
			}
			if ((breakNum == 3 || isLongPressed) && time_delay > 5) {
				// With the crack bitmaps set to null, onDraw returns early if a draw still
				// arrives.
				imgLongCrack=null;
				imgCrack[0] = null;
				imgCrack[1] = null;
				imgCrack[2] = null;
				exitLock();
				} else {
				// Re-posting keeps the loop running every 100 ms, and postInvalidate refreshes the
				// clock on each tick.
				mHandlerMain.postDelayed(this,100);
				postInvalidate();
				}
			}
		};
	
	private Paint paintBigText;
	private Paint paintMiddleText;
	private Paint paintSmallText;
	private Bitmap imgLongCrack;
	private Bitmap[] imgCrack;
	/**
	 * Slots 0–2 hold the tap points of the three cracks. Slot 4 holds the touch-down point for the
	 * long crack.
	 */
	private int[] hollPositionX = new int[5];
	private int[] hollPositionY = new int[5];
	/**
	 * The imgCrack index chosen at random for each tap.
	 */
	private int[] picCrackIndex = new int[4];
	/**
	 * Key 1 holds the sample id from soundPool.load, played on both taps and long presses.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

public Lock10Screen(Context context) {
		 super(context);
		 soundPoolMap.put(1, soundPool.load(context, R.raw.break_sound_10, 1));
		 setLongClickable(true);
		 setOnLongClickListener(new OnLongClickListener(){
		
	     public boolean onLongClick(View v) {
	    	if(noTouch) return true;
			// Once all three taps are in, a long press neither plays a sound nor switches to the
			// long crack.
			if(breakNum != 3) {
				if(isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					// Volume is the ring stream's level as a fraction of its maximum. For example,
					// 5 of 7 gives about 0.71 on both channels.
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
				}

				isLongPressed = true;
			}
			return false;
			}
		});
		
		imgCrack = new Bitmap[3];
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A value of 0 selects the 12-hour clock. Any other value, including the default 1,
		// selects the 24-hour clock.
		timeStyle = sp.getInt("datetimeFormat", 1);
		isShake = sp.getBoolean("shake", false);
		isSound = sp.getBoolean("soundEffect", false);
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		paintBigText = new Paint();
		paintBigText.setColor(Color.WHITE);
		paintBigText.setShadowLayer(1, 2, 2, Color.BLACK);
		paintBigText.setAntiAlias(true);
		
		paintMiddleText = new Paint();
		paintMiddleText.setColor(Color.WHITE);
		paintMiddleText.setShadowLayer(1, 2, 2, Color.BLACK);
		paintMiddleText.setAntiAlias(true);
		
		paintSmallText = new Paint();
		paintSmallText.setColor(Color.WHITE);
		paintSmallText.setShadowLayer(1, 2, 2, Color.BLACK);
		paintSmallText.setAntiAlias(true);
	    }
	    
	    private void loadImage(){
			imgLongCrack = ((BitmapDrawable)getResources().getDrawable(R.drawable.longcrack_10)).getBitmap();
			imgCrack[0] = ((BitmapDrawable) getResources().getDrawable(R.drawable.crack1_10)).getBitmap();
			imgCrack[1] = ((BitmapDrawable) getResources().getDrawable(R.drawable.crack2_10)).getBitmap();
			imgCrack[2] = ((BitmapDrawable) getResources().getDrawable(R.drawable.crack3_10)).getBitmap();
		}
	    

	    @Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Images and text sizes are set here because they depend on the laid-out width. Until
			// this runs, imgLongCrack is null and onDraw draws nothing.
			loadBackgroundImage();
			loadImage();
		    int textsize;		    
		    // Sizes scale from a 320-wide base. A 480-wide view gets big 480/5 = 96, middle 480/16
		    // = 30 and small 480/20 = 24.
		    textsize = getRight()/5;
			paintBigText.setTextSize(textsize);
			textsize = getRight()/(320/20);
			paintMiddleText.setTextSize(textsize);
			textsize = getRight()/(320/16);
			paintSmallText.setTextSize(textsize);
		}
	    
	    
	    @Override
		protected void onDraw(Canvas canvas) {	
	    	if(imgLongCrack == null) {
	    		return;
	    	}
	    	
	    	canvas.drawBitmap(imgBackground,0,0,mBitmapPaint);
	    				
			int ScreenW   = getRight();
			int texth;
			
			Date curDate = new Date(System.currentTimeMillis());
			String strDate = dateFormat.format(curDate);
			// Text is left-aligned at 20/320 of the width. Baselines are out of 480 of the height:
			// time 350, date 380, charge hint 415. On an 800-tall view these land at 583, 633 and
			// 691.
			int dateWidth = getWidth() * 20 / 320;
			texth = getBottom() * 380 / 480;
			canvas.drawText(strDate, dateWidth, texth, paintMiddleText);
			String strTime;
			if (timeStyle == 0) {
				strTime = time12Format.format(curDate);
			} else {
				if (hour24Format.format(curDate).equals("24")) {
					strTime = "00" + ":" + minute24Format.format(curDate);
				} else {
					strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
				}
			}
			int timeWidth = getWidth() * 20 / 320;
			texth = getBottom() * 350 / 480;
			canvas.drawText(strTime, timeWidth, texth, paintBigText);

			if(ischarge) {
				String str;
				if(power<100) {
					// The percentage is appended as a format pattern, so a power of 57 renders as
					// the hint followed by "(57%)".
					str = getResources().getString(R.string.chargingHint1)+"(%d%%)";
					str = String.format(str, power);
				}
				else
				{
					str = getResources().getString(R.string.chargingHint2);
				}
				texth = getBottom() * 415 / 480;
				canvas.drawText(str, getWidth() * 20 / 320, texth, paintSmallText);	
			}
			
		    // Cracks are drawn in tap order, each offset from its tap point. One set of offsets
		    // applies to widths up to 320 and another to widths of 480 and up.
		    for( int i = 0; i < breakNum; ++i ) {
		    	if(ScreenW <= 320){																				
			    	switch(picCrackIndex[i]){
			    	case 0: 
			    		canvas.drawBitmap( imgCrack[0], hollPositionX[i]-1*160*7/10, hollPositionY[i]-1*160*9/16,mBitmapPaint);
			    	break;
			    	case 1: 
			    		canvas.drawBitmap( imgCrack[1], hollPositionX[i]-115, hollPositionY[i]-1*160*17/16,mBitmapPaint);
			    	break;
			    	case 2: 
			    		canvas.drawBitmap( imgCrack[2], hollPositionX[i]-95, hollPositionY[i]-3*160/4,mBitmapPaint);
			    	break;
			    	}
		    	}
		    	else if(ScreenW >= 480){
		    		switch(picCrackIndex[i]){
			    	case 0: 
			    		canvas.drawBitmap( imgCrack[0], hollPositionX[i]-1*300/2, hollPositionY[i]-1*320*61/160,mBitmapPaint);
			    	break;
			    	case 1: 
			    		canvas.drawBitmap( imgCrack[1], hollPositionX[i]-1*320*31/64, hollPositionY[i]-230,mBitmapPaint);
			    	break;
			    	case 2: 
			    		canvas.drawBitmap( imgCrack[2], hollPositionX[i]-1*320*25/64, hollPositionY[i]-155,mBitmapPaint);
			    	break;
			    	}
		    	}
		    }
		    // The long crack is drawn last, over the tap cracks. Its offset differs only when the
		    // view is exactly 320 wide.
		    if(isLongPressed)
		    {
		    	if(ScreenW == 320) {
		    		canvas.drawBitmap(imgLongCrack, hollPositionX[4]-1*450, hollPositionY[4]-1*510,mBitmapPaint);
		    	} else {
		    		canvas.drawBitmap(imgLongCrack, hollPositionX[4]-1*600, hollPositionY[4]-1*680,mBitmapPaint);
		    	}
		    }
		    super.onDraw(canvas);	    	
	    }
	  
	    @Override
		public boolean onTouchEvent(MotionEvent ev)
		{
	    	super.onTouchEvent(ev);
	    	if(noTouch) return true;
	    	int action = ev.getAction();
	    	if (action == MotionEvent.ACTION_DOWN) {
	    		if(isShake) {
	    			// Vibration fires on every touch-down, before the long-press check.
	    			vibrator.vibrate(200);
	    		}
	    		// After a long press, slot 4 is no longer updated, so the long crack does not move
	    		// on later touches.
	    		if(isLongPressed) return true;
	    		int x = (int)ev.getX();
		    	int y = (int)ev.getY();
		    	hollPositionX[4] = x;
		    	hollPositionY[4] = y;
			} else if(action == MotionEvent.ACTION_UP) {  		  
		    	int x = (int)ev.getX();
		    	int y = (int)ev.getY();
		    	if(!isLongPressed){	    		
		    		if(breakNum < 3) {		    
		    			if(isSound) {
		    				AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		    				float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
		    						/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		    				soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
		    			}
		    			// Math.random is in [0,1), so ranNum is 0, 1 or 2.
		    			int ranNum = (int) (3 * Math.random());
		    			picCrackIndex[breakNum] = ranNum;	    
			    		hollPositionX[breakNum] = x;
			    		// The post-increment comes after the Y store, so all three arrays use this
			    		// tap's slot.
			    		hollPositionY[breakNum++] = y;			    		
			    		if(breakNum == 3) {
			    			// The third tap moves time_delay from 0 to 1, which starts the
			    			// countdown in mRunFlush.
			    			time_delay++;
			    		}
		    		}
		    	
		    	}else{
		    		// After a long press, the first finger lift starts the countdown.
		    		time_delay ++;
		    	}
			}
	    	postInvalidate();
	    	return true;
	    }
	    
	    @Override
		public void onViewResume() {
			super.onViewResume();
			
			// Resetting these fields lets a resumed view start unbroken. Calling removeCallbacks
			// first keeps a single mRunFlush loop running, and its first tick waits 1000 ms.
			breakNum = 0;
			isLongPressed = false;
			time_delay = 0;
			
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
