/*
 * Draws a slide-to-unlock lock screen: a top bar and a bottom bar, a text strip with a moving
 * highlight, the current date and time, and an optional charging line. onSizeChanged scales the
 * bitmaps and works out positions from the view size, and both drawing and touch handling use
 * those results. onDraw draws nothing until the base view's imgBackground is set. Dragging the
 * knob moves it sideways; releasing it near the right end calls exitLock. onViewResume starts a
 * Handler loop that moves the highlight every 100 ms, and onViewPause stops it.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class Lock2Screen extends BaseView {

	private Bitmap imgUnlock; // 解锁图片
	private Bitmap imghighlight_2; // 高亮
	private Bitmap imgdown_2; // 下
	private Bitmap imgup_2; // 上
	private Bitmap imgword_2; // 文字

	private boolean unlockDown = false; // 滑动解锁图片默认未选中状态
	private int hightlightX; // 高亮图片左边坐标
	private int unlockX; // 解锁图片左边坐标距离
	private int unlockY; // 解锁图片上边坐标距离
	private int wordX; // 文字图片左边坐标距离
	private int wordY; // 文字图片上边坐标距离
	private int ScreenW;

	/**
	 * "E" gives the short weekday name in the default locale; these formats are reused on every
	 * draw.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	/**
	 * "kk" gives hours 1 to 24, so midnight comes out as "24"; onDraw maps that case to "00".
	 */
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");

	public Lock2Screen(Context context) {
		super(context);
		paintWhite.setColor(Color.WHITE);
		paintWhite.setAntiAlias(true);

		paintWord = new Paint();
		paintWord.setFilterBitmap(false);
		// DST_ATOP keeps the highlight already drawn in the layer only where the word bitmap is
		// opaque. Where the highlight is absent, the word shows in its own colours.
		paintWord.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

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
		soundPoolMap
				.put(1, soundPool.load(context, R.raw.sound, 1)); // 加载提示音效

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		isShake = sp.getBoolean("shake", false); // 初始化是否震动
		isSound = sp.getBoolean("soundEffect", false);  //初始化是否音效
		timeStyle = sp.getInt("datetimeFormat", 1); // 初始化时间格式
	}

	/**
	 * 
	 * @Title: loadImage
	 * @Description: 初始化所有图片资源
	 */
	private void loadImage() {
		String loc = Locale.getDefault().getCountry();

		Bitmap bgBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.lock2_bg)).getBitmap();
		Bitmap unlockBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.unlocker_2)).getBitmap();
		Bitmap upBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.up_2)).getBitmap();
		Bitmap downBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.down_2)).getBitmap();
		Bitmap wordBitmap;
		// Only the country code "US" selects the slidertounlock image; every other locale gets
		// word_2.
		if(loc.equals("US")){
			wordBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.slidertounlock)).getBitmap();
		}else{
			wordBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.word_2)).getBitmap();
		}
		
		Bitmap highlightBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.highlight_2)).getBitmap();

		int w = bgBitmap.getWidth();
		int h = bgBitmap.getHeight();
		int ScreenW = getRight();
		int ScreenH = getBottom();
		// One matrix, built from the background's size, scales all five bitmaps, so each keeps its
		// size relative to the background. Example: a 320x480 view with a 320x450 background gives
		// 1.0 and (480-30)/450 = 1.0.
		float scaleWidth = ((float) ScreenW) / w;
		float scaleHeight = (ScreenH - 30f) / h;

		Matrix matrix = new Matrix();
		// 计算缩放率，新尺寸除原始尺寸
		matrix.postScale(scaleWidth, scaleHeight);

		// 创建新的图片
		imgUnlock = Bitmap.createBitmap(unlockBitmap, 0, 0,
				unlockBitmap.getWidth(), unlockBitmap.getHeight(), matrix, true);
		imgup_2 = Bitmap.createBitmap(upBitmap, 0, 0, upBitmap.getWidth(),
				upBitmap.getHeight(), matrix, true);
		imgdown_2 = Bitmap.createBitmap(downBitmap, 0, 0,
				downBitmap.getWidth(), downBitmap.getHeight(), matrix, true);
		imgword_2 = Bitmap.createBitmap(wordBitmap, 0, 0,
				wordBitmap.getWidth(), wordBitmap.getHeight(), matrix, true);
		imghighlight_2 = Bitmap.createBitmap(highlightBitmap, 0, 0,
				highlightBitmap.getWidth(), highlightBitmap.getHeight(),
				matrix, true);

		// 解锁图片左边坐标距离，x比例 * 屏幕宽度
		unlockX = 22 * ScreenW / 320;
		unlockY = (ScreenH - 25 * ScreenH / 480) * 25 / 480 + 1 * ScreenH / 480;
		wordX = 123 * ScreenW / 320;
		wordY = (ScreenH - 25 * ScreenH / 480) * 35 / 480 + 1;
		hightlightX = 110 * ScreenW / 320;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The background is loaded before the bitmaps are scaled. Text sizes come from the width;
		// at 320 px they are 64, 20 and 16.
		loadBackgroundImage();
		loadImage();

		int textsize = getRight() / 5;
		paintBigText.setTextSize(textsize);
		textsize = getRight() / 16;
		paintMiddleText.setTextSize(textsize);
		
		textsize = getRight() / 20;
		paintSmallText.setTextSize(textsize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != imgBackground) {
			canvas.drawBitmap(imgBackground, 0, 0, paintWhite); // 绘制背景

			canvas.drawBitmap(imgup_2, 0, 0, paintWhite); // 顶部图片
			canvas.drawBitmap(imgdown_2, 0, getHeight() - imgdown_2.getHeight(),
					paintWhite); // 底部背景

			// 绘制文字
			int maskW = imgword_2.getWidth();
			int maskH = imgword_2.getHeight();
			// The offscreen layer spans exactly the word rectangle, so the highlight is clipped to
			// it and blended with the word before restoreToCount merges it back.
			int sc = canvas.saveLayer(wordX, getHeight() - imgdown_2.getHeight()
					+ wordY, wordX + maskW, getHeight() - imgdown_2.getHeight()
					+ wordY + maskH, null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// The highlight is drawn at its scaled size, at the current hightlightX.
			canvas.drawBitmap(imghighlight_2, new Rect(0, 0,
					imghighlight_2.getWidth(), imghighlight_2.getHeight()),
					new Rect(hightlightX, getHeight() - imgdown_2.getHeight()
							+ wordY, hightlightX + imghighlight_2.getWidth(),
							getHeight() - imgdown_2.getHeight() + wordY
									+ imghighlight_2.getHeight()), null);
			canvas.drawBitmap(imgword_2, wordX, getHeight()
					- imgdown_2.getHeight() + wordY, paintWord);
			canvas.restoreToCount(sc);

			// 绘制日期和时间
			
			int ScreenW = getRight();
			int ScreenH = getBottom();
			Date curDate = new Date(System.currentTimeMillis());
			
			String strDate = dateFormat.format(curDate);
			
			// Centres the text horizontally. The date baseline sits at 90/480 of the height, below
			// the time at 65/480.
			int dateWidth = (ScreenW-(int)paintMiddleText.measureText(strDate))/2;
			int texth = 90*ScreenH/480;
			canvas.drawText(strDate, dateWidth, texth, paintMiddleText); // 月日星期
			
			String strTime;

			// Only 0 selects the 12-hour format; any other value uses the 24-hour path.
			if (timeStyle == 0) {
				
				strTime = time12Format.format(curDate);
				
			} else {
			
				if (hour24Format.format(curDate).equals("24")) {
				
					strTime = "00:" + minute24Format.format(curDate);
				} else {
				
					strTime = hour24Format.format(curDate) + ":"
							+ minute24Format.format(curDate);
				}
			}
			
			int timeWidth = (int) paintBigText.measureText(strTime);
			texth = ScreenH * 65 / 480;
			canvas.drawText(strTime,(ScreenW-timeWidth)/2, texth, paintBigText); // 时间
			
			

			// 绘制解锁图片
			canvas.drawBitmap(imgUnlock, unlockX, getHeight()
					- imgdown_2.getHeight() + unlockY, paintWhite);

			if(ischarge){
				String str ;
				if (power < 100) {
					// The "(%d%%)" suffix adds the level and a literal percent sign; for example,
					// power 57 appends "(57%)". A level of 100 or more shows chargingHint2
					// instead.
					str = getResources().getString(R.string.chargingHint1)+"(%d%%)";
					str = String.format(str, power);
				} else {
					str = getResources().getString(R.string.chargingHint2);
				}
				// 计算文字x轴长度，居中
				texth = ScreenH * 100 / 480;
				// ">>1" halves the free width. On a 320x480 view the baseline is 100 + 20 + 15 =
				// 135.
				canvas.drawText(str, ((getWidth() - (int)paintSmallText.measureText(str))>>1), 
						texth + ScreenW/16 + ScreenH*15/480, paintSmallText);
			}
		
			super.onDraw(canvas);
		}
	}
	    

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// While noTouch is set, every event is consumed without moving the knob.
		if (noTouch) {
			return true;
		}
		
		ScreenW = getRight();
		int x = 0, y = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = (int) event.getX();
			y = (int) event.getY();
			// The knob is grabbed only if the press falls strictly inside its bounds; vertical
			// bounds are measured from the top of the bottom bar.
			if ((x > unlockX && x < unlockX + imgUnlock.getWidth())
					&& (y > getHeight() - imgdown_2.getHeight() + unlockY && y < getHeight()
							- imgdown_2.getHeight() + unlockY + imgUnlock.getHeight())) {
				if (isShake) {
					vibrator.vibrate(200); // 震动200毫秒
				}
				unlockDown = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX();
			// 滑动区域左边坐标和右边坐标距离
			int limitX = (22 * ScreenW / 320) + imgUnlock.getWidth() / 2;
			int limitX1 = (296 * ScreenW / 320) - imgUnlock.getWidth() / 2;

			if (unlockDown) {
				if (x <= limitX1) {
					if (x > limitX) {
						unlockX = x - imgUnlock.getWidth() / 2;
					}
				} else {
					unlockX = limitX1 - imgUnlock.getWidth() / 2;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Same example: limitX2 = 296 - 60 - 10 = 226, so the pinned position of 236 always
			// unlocks.
			int limitX2 = (296 * ScreenW / 320) - imgUnlock.getWidth() - 10;
			if (unlockX >= limitX2) {
				if (isSound) {
					AudioManager am = (AudioManager) getContext()
							.getSystemService(Context.AUDIO_SERVICE);
					// Scales playback to the ring stream's relative volume; for example, 5 of 7
					// gives about 0.71 for both channels.
					float streamVolumeCurrent = am
							.getStreamVolume(AudioManager.STREAM_RING) // 获取当前音量
							/ (float) am.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1),
							streamVolumeCurrent, streamVolumeCurrent, 1, 0,
							1f);
					// isSound is set only in the constructor, so later unlocks by the same
					// instance are silent.
					isSound = false;
				}
				exitLock();
			} else { // 还原锁屏界面
				// A release short of the threshold snaps the knob back to its start position.
				unlockX = (22 * ScreenW / 320);
			}
			unlockDown = false; // 恢复未选中状态
			break;
		}
		postInvalidate(); // 重绘
		return true;
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Puts the knob back at its start, because the view may resume after a drag.
		unlockX = (22 * getRight() / 320);
		unlockDown = false;
		postInvalidate();
		
		// Removing the callback first keeps a second resume from running two loops.
		mHandlerMain.removeCallbacks(mRunFlush );
		mHandlerMain.postDelayed(mRunFlush, 1000);	
	}

	@Override
	public void onViewPause() {
		super.onViewPause();
		mHandlerMain.removeCallbacks(mRunFlush );
	}

	private Handler mHandlerMain = new Handler();

	private Runnable mRunFlush = new Runnable() {

		@Override
		public void run() {

			int ScreenW = getRight();			
			// Moves 10 px every 100 ms. On a 320-wide view it goes from 110 to 300, then wraps, so
			// one sweep takes 19 steps, about 1.9 s.
			hightlightX += 10; // 更新高亮向右移动10个像素
			if (hightlightX >= (ScreenW * 298 / 320)) { // 如果高亮向右移动到尽头，则重回起点
				hightlightX = ScreenW * 110 / 320;
			}	
			
			// Reposting itself keeps the loop going until onViewPause removes it.
			mHandlerMain.postDelayed(this, 100);
			postInvalidate(); // 重绘
		}
	};
	
	// 画刷
	private Paint paintWhite = new Paint();
	private Paint paintWord;
	private Paint paintBigText;
	private Paint paintMiddleText;
	private Paint paintSmallText;

	// 提示声相关变量
	private HashMap<Integer, Integer> soundPoolMap;
	
	// 用户设置：是否震动、是否音效，默认为false
	private boolean isShake;
	private boolean isSound;
	
	
	private Vibrator vibrator;

	// 时间格式：0，12小时制；1，24小时制，默认为1
	private int timeStyle;	
}
