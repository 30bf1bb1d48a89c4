/*
 * Runs a GameCanvas as a lock screen. Touches are forwarded to it as pen down, move and up. A 40
 * ms loop calls updata and redraws until overid turns nonzero, then plays an optional sound and
 * calls exitLock. onDraw lets the game paint first, then draws the time, date and an optional
 * charging line right-aligned near the top. The loop starts in onViewResume and stops in
 * onViewPause.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Lock1Screen extends BaseView {
	/**
	 * Milliseconds between loop ticks, also used as the first delay after resume.
	 */
	private final int rate = 40;
	private GameCanvas gamecanvas;
	private Vibrator vibrator;
	private boolean isShake;
	private int timeStyle;
	private boolean isSound;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	
	private Paint paintBigText;
	private Paint paintMiddleText;
	private Paint paintSmallText;
	private HashMap<Integer, Integer> soundPoolMap;
	private Handler mHandlerMain = new Handler();
	private Runnable mRunFlush = new Runnable(){
		public void run() {
			gamecanvas.updata();
			// Any nonzero overid ends the session. The loop is not re-posted on this branch, so it
			// stops here.
			if(gamecanvas.overid != 0) {
				if(isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					// Clearing the flag means the sound plays at most once for this view.
					isSound = false;
				}
				exitLock();
			} else {
				mHandlerMain.postDelayed(this,rate);
				postInvalidate();
			}
		}
	};
	
	public Lock1Screen(Context context) {
		 super(context);
		 setFocusableInTouchMode(true);
		 gamecanvas = new GameCanvas(context,1);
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
		 soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, soundPool.load(context, R.raw.sound, 1));
		 
		 vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		 isShake = sp.getBoolean("shake", false);
		 isSound = sp.getBoolean("soundEffect", false);
		 timeStyle = sp.getInt("datetimeFormat", 1);
	    }
	    
	    
	    @Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			loadBackgroundImage();
			// The game gets the background right after loadBackgroundImage loads it.
			gamecanvas.setBackGround(imgBackground);
		    int textsize;		    
		    // These use integer division: 320/45 = 7 and 320/17 = 18. A 480-wide view gets sizes
		    // 68, 26 and 21.
		    textsize = getRight()/(320/45);
			paintBigText.setTextSize(textsize);
			textsize = getRight()/(320/17);
			paintMiddleText.setTextSize(textsize);
			textsize = getRight()/22;
			paintSmallText.setTextSize(textsize);
			if(gamecanvas!=null) {
				gamecanvas.onSizeChanged(w, h, oldw, oldh);
			}
		}
	    
	    
	    @Override
		protected void onDraw(Canvas canvas) {	
	    	// Until onSizeChanged loads the background, nothing is drawn, not even the game.
	    	if(imgBackground == null) {
	    		return;
	    	}
	    	gamecanvas.paint(canvas);
	    				
			int ScreenH   = getBottom();
		
			Date curDate = new Date(System.currentTimeMillis());
			String strDate = dateFormat.format(curDate);
			// Each x is the width minus a 10/320 margin minus the measured text width, which
			// right-aligns the line. Baselines are 45, 65 and 82 out of 480 for time, date and
			// charge hint.
			int dateWidth = getWidth() - getWidth() * 10 / 320 - (int)paintMiddleText.measureText(strDate);
			int texth = ScreenH * 65 / 480;
			canvas.drawText(strDate, dateWidth, texth, paintMiddleText);
				
			String strTime;
			if (timeStyle == 0) {
			strTime = time12Format.format(curDate);
			} else {
			// "kk" yields 24 at midnight, which is shown as "00".
			if (hour24Format.format(curDate).equals("24")) {
			strTime = "00:" + minute24Format.format(curDate);
			} else {
				strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
			}
			}
			int timeWidth = getWidth() - getWidth() * 10 / 320 - (int)paintBigText.measureText(strTime);
			texth = ScreenH * 45 / 480;
			canvas.drawText(strTime, timeWidth, texth, paintBigText);
			if(ischarge) {
				String str;
				if(power < 100) {
					str = getResources().getString(R.string.chargingHint1)+"(%d%%)";
					str = String.format(str, power);
				} else {
					str = getResources().getString(R.string.chargingHint2);
				}
				texth = ScreenH * 82 / 480;
				canvas.drawText(str, getWidth() - getWidth() * 10 / 320 - (int)paintSmallText.measureText(str), texth, paintSmallText);	
				}
		    super.onDraw(canvas);	    	
	    }
	  
	    @Override
		public boolean onTouchEvent(MotionEvent e)
		{
	    	super.onTouchEvent(e);
	    	if(noTouch) return true;
	    	// Coordinates are truncated to ints before they reach the game.
	    	int  penX = (int)e.getX();
			int  penY = (int)e.getY();
			if(e.getAction() == MotionEvent.ACTION_DOWN)
			{	
				if(isShake) {
					vibrator.vibrate(200);
				}
				gamecanvas.pendown(penX,penY);
			}			
			else if(e.getAction() == MotionEvent.ACTION_UP)
			{   
				gamecanvas.penup(penX,penY);
			}
			else if(e.getAction() == MotionEvent.ACTION_MOVE)
			{
				gamecanvas.penmove(penX,penY);
			}
			return true;
	    }
	    
	    @Override
		public void onViewResume() {
			super.onViewResume();
			
			mHandlerMain.removeCallbacks(mRunFlush);
			// Calling removeCallbacks first keeps a repeated resume from starting a parallel loop.
			mHandlerMain.postDelayed(mRunFlush, rate);
		}

		@Override
		public void onViewPause() {
			super.onViewPause();
			mHandlerMain.removeCallbacks(mRunFlush);
		}
	    
}
