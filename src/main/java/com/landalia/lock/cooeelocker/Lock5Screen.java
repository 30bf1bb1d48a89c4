/*
 * Draws a lock screen on which the user drags one of three puzzle tiles (call, message, lock) onto
 * a shadow slot to leave the lock, and shows the date, weekday, time and charging text.
 * onSizeChanged must run before drawing or touch handling, because it stores the view size that
 * loadImage uses to scale the background and turn the 320x480 layout numbers into pixel positions.
 * onTouchEvent records the tile touched on ACTION_DOWN in pressState. On ACTION_MOVE it drags that
 * tile, snaps it to the slot and records the snap in moveState, and on ACTION_UP it either calls
 * exitLock or sends the tiles home. onDraw reads the same coordinates and pressState to pick
 * pressed or normal images, and onViewResume resets that shared state.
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
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Lock5Screen extends BaseView
{
	/**
	 * Each icon has a normal and a pressed image; onDraw picks the pressed one only for the tile
	 * named by pressState.
	 */
	private Bitmap imgLock, imgCall, imgMsg, imgLockPress, imgCallPress,
			imgMsgPress;
	private Bitmap imgBg2, imgShadow, imgPuzzle, imgPuzzlePress;
	/**
	 * Zero until onSizeChanged runs; loadImage and the touch tolerances depend on them.
	 */
	private int ScreenW, ScreenH;
	private int puzzleW, puzzleH;
	/**
	 * The tile the finger went down on, chosen by the hit test in onTouchEvent on ACTION_DOWN.
	 */
	private enum PressState { CALL, MSG, LOCK, NULL };
	private PressState pressState = PressState.NULL;
	/**
	 * The tile that is currently snapped onto the shadow slot; ACTION_UP uses it to decide whether
	 * to unlock.
	 */
	private enum MoveState{ TOCALL, TOMSG, TOLOCK, NULL };
	private MoveState moveState = MoveState.NULL;
	/**
	 * Top-left of the shadow slot, scaled from (153, 189) on a 320x480 layout.
	 */
	private int mask_x, mask_y;
	/**
	 * Home positions as x,y pairs for the call, message and lock tiles in 320x480 units; loadImage
	 * overwrites them with pixel values.
	 */
	private int[] position = new int[]{ 171, 37, 46, 102, 3, 242 };
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private SimpleDateFormat weekFormat = new SimpleDateFormat("E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	/**
	 * Current top-left of the call tile; moveX1/moveY1 hold the message tile and moveX2/moveY2 the
	 * lock tile.
	 */
	private int moveX, moveY;
	private int moveX1, moveY1;
	private int moveX2, moveY2;
	/**
	 * 0 selects the 12-hour format; any other value gives 24-hour text.
	 */
	private int timeStyle;
	/**
	 * Key 1 holds the sample ID returned by soundPool.load and is passed to soundPool.play on
	 * unlock.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	private Vibrator vibrator;
	private boolean isShake = false;
	private boolean isSound = false;
	private Paint paintBigText;
	private Paint paintMiddleText;
	private Paint paintSmallText;
	private Paint mBitmapPaint;
	public Lock5Screen(Context context) {
		super(context);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put( 1, soundPool.load( context, R.raw.sound, 1 ) );
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration, sound and time style are read only here, so preference changes need a new
		// view.
		SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
		isShake = sps.getBoolean("shake", false);
		isSound = sps.getBoolean("soundEffect", false);
		timeStyle = sps.getInt("datetimeFormat", 1);
		
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);//抗锯齿
	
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
	private void loadImage() {
		imgLock = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_lock_1 ) ).getBitmap();
		imgCall = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_phone_1 ) ).getBitmap();
		imgMsg = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_note_1 ) ).getBitmap();

		imgLockPress = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_lock_2 ) ).getBitmap();
		imgCallPress = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_phone_2 ) ).getBitmap();
		imgMsgPress = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_note_2 ) ).getBitmap();

		imgShadow = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_shadow ) ).getBitmap();

		imgPuzzle = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_spell_tablet_1 ) ).getBitmap();//拼图
		imgPuzzlePress = ( (BitmapDrawable)getResources().getDrawable(
				R.drawable.puzzle_spell_tablet_2 ) ).getBitmap( );
		Bitmap imgBg1 = ( (BitmapDrawable) getResources()
				.getDrawable( R.drawable.bg_5 ) ).getBitmap( ); // 背景
		// The background is stretched to the exact view size with separate x and y factors, e.g. a
		// 320-wide image on a 480-wide view gives 1.5.
		float scaleWidth = ( (float)ScreenW / imgBg1.getWidth( ) );
		float scaleHeight = ( (float)ScreenH / imgBg1.getHeight( ) );
		Matrix matrix = new Matrix( );
		matrix.postScale( scaleWidth, scaleHeight );
		imgBg2 = Bitmap.createBitmap( imgBg1, 0, 0, imgBg1.getWidth( ),
				imgBg1.getHeight( ), matrix, true );
		// 拼图
		puzzleW = imgShadow.getWidth( );
		puzzleH = imgShadow.getHeight( );
		// Integer scaling truncates: on 480x800 the call tile goes to (480*171/320, 800*37/480) =
		// (256, 61).
		position[0] = ScreenW * 171 / 320;
		position[1] = ScreenH * 37 / 480;
		position[2] = ScreenW * 46 / 320;
		position[3] = ScreenH * 102 / 480;
		position[4] = ScreenW * 3 / 320;
		position[5] = ScreenH * 242 / 480;
		// Tiles start at their home positions after every resize.
		moveX = position[0];
		moveY = position[1];
		moveX1 = position[2];
		moveY1 = position[3];
		moveX2 = position[4];
		moveY2 = position[5];
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ScreenH = h;
		ScreenW = w;
		
		// Runs before loadImage; onDraw draws nothing while imgBackground is null.
		loadBackgroundImage();
		loadImage( );
		mask_x = ScreenW * 153 / 320;
		mask_y = ScreenH * 189 / 480;

        // Text sizes scale with getRight(), e.g. 480 gives 78, 30 and 18 px for big, middle and
        // small text.
        int textsize = getRight() * 52 / 320;
        paintBigText.setTextSize(textsize);
        textsize = getRight() * 20 / 320;
        paintMiddleText.setTextSize(textsize);
        textsize = getRight() * 12 / 320;
        paintSmallText.setTextSize(textsize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (imgBackground != null) {
			canvas.drawBitmap(imgBackground, 0, 0, mBitmapPaint);
			canvas.drawBitmap(imgBg2, 0, 0, mBitmapPaint);
			// The shadow is drawn before the tiles so that a tile snapped to the slot covers it.
			canvas.drawBitmap(imgShadow, mask_x, mask_y, mBitmapPaint);
			// Icon offset inside each tile, 33x20 in 320x480 units.
			int offsetx = ScreenW * 33 / 320;
			int offsety = ScreenH * 20 / 480;
			if( pressState == PressState.CALL ) {
				canvas.drawBitmap(imgPuzzlePress, moveX, moveY, mBitmapPaint);
				canvas.drawBitmap(imgCallPress, moveX + offsetx, moveY + offsety, mBitmapPaint);
			} else {
				canvas.drawBitmap(imgPuzzle, moveX, moveY, mBitmapPaint) ;
				canvas.drawBitmap(imgCall, moveX + offsetx, moveY + offsety, mBitmapPaint );
			}
			if( pressState == PressState.MSG ) {
				canvas.drawBitmap(imgPuzzlePress, moveX1, moveY1, mBitmapPaint);
				canvas.drawBitmap(imgMsgPress, moveX1 + offsetx, moveY1 + offsety, mBitmapPaint);
			} else {
				canvas.drawBitmap(imgPuzzle, moveX1, moveY1, mBitmapPaint);
				canvas.drawBitmap(imgMsg, moveX1 + offsetx, moveY1 + offsety, mBitmapPaint);
			}
			if( pressState == PressState.LOCK ) {
				canvas.drawBitmap(imgPuzzlePress, moveX2, moveY2, mBitmapPaint);
				canvas.drawBitmap(imgLockPress, moveX2 + offsetx, moveY2 + offsety,mBitmapPaint );
			} else {
				canvas.drawBitmap(imgPuzzle, moveX2, moveY2, mBitmapPaint );
				canvas.drawBitmap(imgLock, moveX2 + offsetx, moveY2 + offsety,mBitmapPaint );
			}
			// These locals hide the fields and come from getRight()/getBottom() for the text
			// layout.
			int ScreenW = getRight();
			int ScreenH = getBottom();
			// java.sql.Date extends java.util.Date, so SimpleDateFormat formats it directly.
			Date curDate = new Date( System.currentTimeMillis( ) );//获取当前时间
			String strDate = dateFormat.format(curDate);

			int dateWidth = ScreenW * 20 / 320;
			int texth = ScreenH * 410 / 480;
			canvas.drawText(strDate, dateWidth, texth, paintMiddleText);

			String strWeek = weekFormat.format(curDate);
			dateWidth = ScreenW * 20 / 320;
			texth = getBottom() * 430 / 480;
			canvas.drawText(strWeek, dateWidth, texth, paintMiddleText);

			String strTime = null;
			// The "kk" pattern gives hours 1 to 24, so the midnight hour comes out as "24" and is
			// rewritten as "00".
			if(timeStyle == 0)
				strTime = time12Format.format(curDate);
			else 
				if(hour24Format.format(curDate).equals("24"))
					strTime = "00" + ":" + minute24Format.format(curDate);
				else
					strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);

			int timeWidth = ScreenW * 180 / 320;
			texth = getBottom() * 430 / 480;
			canvas.drawText(strTime, timeWidth, texth, paintBigText);
			//绘制电池电量
			if(ischarge)
			{
				String str;
				// At power 57 this gives the first hint followed by "(57%)"; "%%" prints a literal
				// percent sign.
				if(power < 100) 
					str = String.format(getResources().getString(R.string.chargingHint1) + "(%d%%)",power);
				else
					str = getResources().getString(R.string.chargingHint2);
				int strWidth = ScreenW * 20 / 320;
				canvas.drawText( str, strWidth, getBottom() * 445 / 480, paintSmallText);
			}
			super.onDraw(canvas);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass sees every event first; while noTouch is set the event is consumed and
		// nothing else happens.
		super.onTouchEvent(event);
		if( noTouch )
			return true;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The hit test uses home positions, not the tiles' current positions, and excludes the
			// edges; overlaps go to call, then message, then lock.
			if( x > position[0] && x < position[0] + puzzleW && y > position[1] && y < position[1] + puzzleH ){
				if(isShake)
					vibrator.vibrate(200);
				pressState = PressState.CALL;
			}else if( x > position[2] && x < position[2] + puzzleW && y > position[3] && y < position[3] + puzzleH ){
				if(isShake)
					vibrator.vibrate(200);
				pressState = PressState.MSG;
			}else if( x > position[4] && x < position[4] + puzzleW && y > position[5] && y < position[5] + puzzleH ){
				if(isShake)
					vibrator.vibrate(200);
				pressState = PressState.LOCK;
			}else {
				pressState = PressState.NULL;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Snap tolerance of 50 units on the 320x480 layout, e.g. 75 by 83 px on a 480x800
			// view.
			int m = ScreenW * 50 / 320;
			int n = ScreenH * 50 / 480;
			if( pressState == PressState.CALL ){
				// Centres the tile under the finger; it is then snapped when its top-left lies
				// strictly within m by n of the slot.
				moveX = (int)event.getX() - puzzleW / 2 ;
				moveY = (int)event.getY() - puzzleH / 2 ;
				if( x - puzzleW / 2 > mask_x - m && x - puzzleW / 2 < mask_x + m
						&& y - puzzleH / 2 > mask_y - n && y - puzzleH / 2 < mask_y + n ){
					moveX = mask_x;
					moveY = mask_y;
					moveState = MoveState.TOCALL;
				} else
					moveState = MoveState.NULL;
			}else if( pressState == PressState.MSG ){
				moveX1 = (int)event.getX() - puzzleW / 2 ;
				moveY1 = (int)event.getY() - puzzleH / 2 ;
				if( x - puzzleW / 2 > mask_x - m && x - puzzleW / 2 < mask_x + m
						&& y - puzzleH / 2 > mask_y - n && y - puzzleH / 2 < mask_y + n ){
					moveX1 = mask_x;
					moveY1 = mask_y;
					moveState = MoveState.TOMSG;
				} else
					moveState = MoveState.NULL;
			}else if( pressState == PressState.LOCK ){
				moveX2 = (int)event.getX() - puzzleW / 2 ;
				moveY2 = (int)event.getY() - puzzleH / 2 ;
				if( x - puzzleW / 2 > mask_x - m && x - puzzleW / 2 < mask_x + m
						&& y - puzzleH / 2 > mask_y - n && y - puzzleH / 2 < mask_y + n ){
					moveX2 = mask_x;
					moveY2 = mask_y;
					moveState = MoveState.TOLOCK;
				} else
					moveState = MoveState.NULL;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Lifting a finger only unlocks when the last move left a tile snapped to the slot.
			if( moveState == MoveState.TOCALL ){
				if(isSound)
				{
					AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
					// The volume is the ring stream's share of its maximum, e.g. 5 of 7 gives
					// about 0.71 for both channels.
					float streamVolume = mgr.getStreamVolume( AudioManager.STREAM_RING )
							/ (float) mgr.getStreamMaxVolume( AudioManager.STREAM_RING );
					soundPool.play(soundPoolMap.get( 1 ), streamVolume, streamVolume, 1, 0, 1f);
					// Clearing the flag means this view instance plays the sound only once, since
					// the preference is read only in the constructor.
					isSound = false;
				}
				// intoInterface records the chosen target before exitLock; the lock tile path
				// leaves it unchanged.
				intoInterface = "phone";
				// The scaled background is dropped on unlock; loadImage creates a new one on the
				// next resize.
				imgBg2 = null;
				exitLock();
				return true;
			}else if( moveState == MoveState.TOMSG ){
				if(isSound)
				{
					AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume( AudioManager.STREAM_RING )
							/ (float) mgr.getStreamMaxVolume( AudioManager.STREAM_RING );
					soundPool.play(soundPoolMap.get( 1 ), streamVolume, streamVolume, 1, 0, 1f);
					isSound = false;
				}
				intoInterface = "note";
				imgBg2 = null;
				exitLock();
				return true;
			}else if( moveState == MoveState.TOLOCK ){
				postInvalidate( );
				if(isSound)
				{
					AudioManager mgr = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume( AudioManager.STREAM_RING )
							/ (float) mgr.getStreamMaxVolume( AudioManager.STREAM_RING );
					soundPool.play(soundPoolMap.get( 1 ), streamVolume, streamVolume, 1, 0, 1f);
					isSound = false;
				}
				imgBg2 = null;
				exitLock();
				return true;
			} 
			// A release without a snap sends all three tiles back home and clears the pressed
			// tile.
			moveX = position[0];
			moveY = position[1];
			moveX1 = position[2];
			moveY1 = position[3];
			moveX2 = position[4];
			moveY2 = position[5];
			pressState = PressState.NULL;
		}
		// Every handled event requests a redraw so the tile follows the finger.
		postInvalidate();
		return true;
	}
	@Override
	public void onViewResume(){
		super.onViewResume();
		// Clears any press or snap left from before the view was hidden and returns the tiles to
		// their home positions.
		pressState = PressState.NULL;
		moveState = MoveState.NULL;
		moveX = position[0];
		moveY = position[1];
		moveX1 = position[2];
		moveY1 = position[3];
		moveX2 = position[4];
		moveY2 = position[5];
		postInvalidate();
	}
}
