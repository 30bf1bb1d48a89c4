/*
 * Draws a lock screen: background, date and time, a charging hint and an unlock hint with a moving
 * highlight, all composed into the off-screen bitmap Bgtemp and then copied to the view. A touch
 * down in the left quarter cuts Bgtemp into four vertical strips, and the view then draws them
 * folded like an accordion with a Camera, the angle following the finger. Dragging past five
 * sixths of the width plays a sound once, drops the bitmaps and calls exitLock. onSizeChanged must
 * run before drawing, since it builds every scaled bitmap and Bgtemp. onViewResume starts a 100 ms
 * highlight timer and onViewPause stops it.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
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

class Lock3Screen extends BaseView{

	private float flipAngle=0.0f,slideOffset,curveOffset,shadowScale;//圆弧
	private Camera camera=new Camera();
	private Matrix matrix=new Matrix(),matrixA=null;
	private Bitmap image1=null,image2=null,image3=null,image4=null,Bgtemp,hanzi,shanghei,xiahei,
 			jiantou,imgBg2,gaoguang;
 	private float biliX, biliY;
	private int passX=0,cosWidth;
	boolean ispass=false;
	/**
	 * Identity 4x5 color matrix; the touch code writes indices 4, 9 and 14 (the red, green and
	 * blue offsets) to darken strips 2 and 4 as the fold deepens. For example, passX 120 on a 480
	 * width gives 120*-200/480 = -50 in integer math.
	 */
	float array[]={
			1,0,0,0,0,
			0,1,0,0,0,
			0,0,1,0,0,
			0,0,0,1,0};
	private int PW=0, PH=0, gaoguangX = 0;
	private Canvas canvasTemp;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	private int timeStyle;
	private HashMap<Integer, Integer> soundPoolMap ;
	private boolean isShake,isSound;
	private Vibrator vibrator;
	
	private Paint mBitmapPaint;
	private Paint paintBigText, paintMiddleText, paintSmallText;

	public Lock3Screen(Context context) {
		super(context);
		matrixA = new Matrix();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		timeStyle = sp.getInt("datetimeFormat", 1);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1,soundPool.load(context, R.raw.sound, 1));
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		isShake = sp.getBoolean("shake", false);
		isSound = sp.getBoolean("soundEffect", false);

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
		PW = w;
		PH = h;
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.lock2_bg)).getBitmap();
		// Scale factors from lock2_bg's size to the view; greatimage reads them, so they must be
		// set before the greatimage calls below.
		biliX = w / (float) bitmap.getWidth();
		biliY = h / (float) bitmap.getHeight();

		gaoguang = greatimage(R.drawable.highlight_2);
		jiantou = greatimage(R.drawable.jt_3);
		xiahei = greatimage(R.drawable.xia_3);
		if (Locale.getDefault().getCountry().equals("US"))
			hanzi = greatimage(R.drawable.foldtounlock);
		else
			hanzi = greatimage(R.drawable.zi_3);
		shanghei = greatimage(R.drawable.shang_3);
		Bgtemp = Bitmap.createBitmap(PW, PH, Bitmap.Config.ARGB_8888);
		canvasTemp = new Canvas(Bgtemp);
		loadBackgroundImage();
		// Text sizes are 1/6, 1/16 and 1/20 of getRight(); a right edge of 480 gives 80, 30 and
		// 24.
		int textsize = getRight()/6;
		paintBigText.setTextSize(textsize);
		textsize = getRight()/16;
		paintMiddleText.setTextSize(textsize);
		textsize = getRight()/20;
		paintSmallText.setTextSize(textsize);
		canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG));
	}

	/**
	 * Loads a drawable and returns a filtered copy scaled by biliX and biliY through matrixA,
	 * which the constructor creates.
	 */
	private Bitmap greatimage(int id) {
		Bitmap temp = ((BitmapDrawable) getResources().getDrawable(id))
				.getBitmap();

		matrixA.setScale(biliX, biliY);

		return Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(),
				matrixA, true);
	}

	/**
	 * Maps x from a 320-wide layout to the view; greatX(160) on a 480-wide view gives 240.
	 */
	float greatX(float f) {
		return (PW * f / 320);
	}

	float greatY(float y) {
		return (PH * y / 480);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(imgBackground != null){
			Paint paint = new Paint();
			Paint paintB = new Paint();
			 paintB.setFilterBitmap(false);  
	         paintB.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
				
			ColorMatrix cm = new ColorMatrix();
			paint.setAntiAlias(true);//设置画笔的锯齿效果
			//消除锯齿
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
			if(ispass==true){
				cm.set(array);
				ColorMatrixColorFilter setColorFilter = new ColorMatrixColorFilter(cm);  
				// shadowScale is 3*w/480, and curveOffset is shadowScale*w/480*sin(2*flipAngle) in
				// degrees, so it is zero at 0° and 90° and largest at 45°. For w=480 it peaks at 3
				// px.
				shadowScale=3.0f*getWidth()/480;
				curveOffset=(float)(shadowScale*getWidth()/480.0f*Math.sin(2*flipAngle*3.14159/180));
				//设置阴影
				Paint paintA = new Paint();
				paintA.setAntiAlias(true);
				paintA.setShadowLayer(
						45,-30, 0,Color.BLACK);
				// Shadowed rectangle behind the strips; its left edge follows slideOffset so the
				// shadow trails the folding edge.
				Rect rect=new Rect((int)(slideOffset*4-curveOffset+20),50,
						getWidth()+50,getHeight()-60);
				canvas.drawRect(rect, paintA);				
				
				// Each strip rotates about the Y axis around its own centre (pre- and
				// post-translate by half of image1's size, which all strips share), then moves
				// right. Its x is the strip's original left plus slideOffset times 3.5, 2.5, 1.5
				// or 0.5, and the rotation sign alternates so neighbours fold opposite ways.
				camera.save();
				matrix.reset();
				camera.rotateY(-flipAngle);
				camera.getMatrix(matrix);
				matrix.preTranslate(-(image1.getWidth()/2),-image1.getHeight()/2);
				matrix.postTranslate(image1.getWidth()/2,image1.getHeight()/2);
				matrix.postTranslate((float)(0+slideOffset*3.5-curveOffset),0);
				camera.restore();
				canvas.drawBitmap(image1, matrix, paint);
				
				// Strips 2 and 4 use the darkening filter, and strips 1 and 3 have it cleared, so
				// the fold shows light and dark panels.
				paint.setColorFilter(setColorFilter);
				matrix.reset();
				camera.save();
				camera.rotateY(flipAngle);
				camera.getMatrix(matrix);
				matrix.preTranslate(-(image1.getWidth()/2),-image1.getHeight()/2);
				matrix.postTranslate(image1.getWidth()/2,image1.getHeight()/2);
				matrix.postTranslate((float)(getWidth()-PW*3/4+slideOffset*2.5+curveOffset),0);
				camera.restore();
				canvas.drawBitmap(image2, matrix, paint);
				
				paint.setColorFilter(null); 
				matrix.reset();
				camera.save();
				camera.rotateY(-flipAngle);
				camera.getMatrix(matrix);
				matrix.preTranslate(-(image1.getWidth()/2),-image1.getHeight()/2);
				matrix.postTranslate(image1.getWidth()/2,image1.getHeight()/2);
				matrix.postTranslate((float)(getWidth()-PW*2/4+slideOffset*1.5-curveOffset),0);
				camera.restore();
				canvas.drawBitmap(image3, matrix, paint);
				
				paint.setColorFilter(setColorFilter); 
				matrix.reset();
				camera.save();
				camera.rotateY(flipAngle);
				camera.getMatrix(matrix);
				matrix.preTranslate(-(image1.getWidth()/2),-image1.getHeight()/2);
				matrix.postTranslate(image1.getWidth()/2,image1.getHeight()/2);
				matrix.postTranslate((float)(getWidth()-PW/4+slideOffset/2+curveOffset),0);
				camera.restore();
				canvas.drawBitmap(image4, matrix, paint);
			}else{
				// Normal branch: compose the full screen into Bgtemp, which later becomes the
				// source for the strips.
				imgBg2 = imgBackground;
				canvasTemp.drawBitmap(imgBg2, 0, 0, null);
				int wordX, wordY;
				// Centres the hint text in the space right of the arrow. With width 480, hint 200
				// and arrow 40 this gives (480-200+30+40)/2 = 175.
				wordX = (getWidth() - hanzi.getWidth() + getWidth()*30/480 + jiantou.getWidth())/2;
				wordY = getHeight() - xiahei.getHeight() + (xiahei.getHeight() - hanzi.getHeight())/2;
				int maskW, maskH;
				maskW = hanzi.getWidth();
				maskH = hanzi.getHeight();
				canvasTemp.drawBitmap(shanghei, 0, 0, paint);
				canvasTemp.drawBitmap(xiahei, 0, getHeight() - xiahei.getHeight(), paint);
				canvasTemp.drawBitmap(jiantou, getWidth()*30/480, getHeight() - xiahei.getHeight() 
						+ (xiahei.getHeight() - jiantou.getHeight())/2, paint);

				// Layer limited to the hint's rectangle. The highlight is drawn first, then the
				// hint with DST_ATOP, so the highlight stays only where the hint's pixels are
				// opaque.
				int sc = canvasTemp.saveLayer(wordX, wordY, wordX + maskW, wordY + maskH, null, Canvas.ALL_SAVE_FLAG);

				// The highlight's left edge starts one highlight width left of the text and moves
				// right by gaoguangX.
				canvasTemp.drawBitmap(
						gaoguang,
						new Rect(0,0,gaoguang.getWidth(),
								gaoguang.getHeight()),
						new Rect(wordX - gaoguang.getWidth() + gaoguangX, wordY,
								wordX - gaoguang.getWidth() + gaoguangX + gaoguang.getWidth(),
								gaoguang.getHeight() + wordY), null);
				canvasTemp.drawBitmap(hanzi, wordX, wordY, paintB);
				canvasTemp.restoreToCount(sc);
				//画文字
				int ScreenW = getRight();
				int ScreenH = getBottom();
				Date curDate = new Date(System.currentTimeMillis());
				String strDate = dateFormat.format(curDate);
				int dateWidth = (ScreenW - (int)paintMiddleText.measureText(strDate)) / 2;
				int texth = ScreenH*90/480;
				canvasTemp.drawText(strDate, dateWidth, texth, paintMiddleText);
				String strTime;
				if (timeStyle == 0) {
					strTime = time12Format.format(curDate);
				} else {
					// The "kk" pattern gives hours 1 to 24, so hour 24 is written as 00.
					if (hour24Format.format(curDate).equals("24")) {
						strTime = "00:" + minute24Format.format(curDate);
					} else {
						strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
					}
				}
				int timeWidth = (int)paintBigText.measureText(strTime);
				texth = ScreenH*65/480;
				canvasTemp.drawText(strTime, (ScreenW - timeWidth) / 2, texth, paintBigText);

				if (ischarge) {
					String str;
					// Below 100 percent the hint adds the level, as in "(85%)"; at 100 it shows
					// the second string.
					if (power < 100) {
						str = String.format(getResources().getString(R.string.chargingHint1)+ "(%d%%)", power);
					} else {
						str = getResources().getString(R.string.chargingHint2);
					}

					texth = shanghei.getHeight() - ScreenH*10/480;
					canvasTemp.drawText(str, (getWidth() - (int) paintSmallText.measureText(str)) >> 1, texth + ScreenW/16 + ScreenH*15/480,paintSmallText);
				}
				// The base class also draws into Bgtemp, so its output is part of both the screen
				// copy and the strips.
				super.onDraw(canvasTemp);

				canvas.drawBitmap(Bgtemp, 0, 0, null);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (noTouch == false) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if (isShake) {
					vibrator.vibrate(200);
				}
				// Only a press in the left quarter starts the fold.
				if(event.getX()<getWidth()/4){
					ispass=true;
					passX=(int)event.getX();
					// passX is rounded down to a multiple of 4. flipAngle is 90*passX/width,
					// reaching 90° at the right edge. slideOffset is how much a quarter-width
					// strip narrows: with PW 480 and passX 160, the angle is 30°, cosWidth is
					// (int)(120*0.866) = 103 and slideOffset is 17.
					passX=passX/4*4;
					flipAngle=((90*passX*1.0f)/(getWidth()));
					cosWidth=(int)((PW/4)*Math.cos(flipAngle*0.017453292f));
					slideOffset=PW/4-cosWidth;
					array[4]=passX*-200/getWidth();
					array[9]=passX*-200/getWidth();
					array[14]=passX*-200/getWidth();	
					// Strips are cut from Bgtemp only when absent; release clears them, so each
					// gesture cuts from the latest composition.
					if(image1==null){
						image1=Bitmap.createBitmap(Bgtemp,0,
								0,Bgtemp.getWidth()/4,Bgtemp.getHeight());
					}if(image2==null){
						image2=Bitmap.createBitmap(Bgtemp,Bgtemp.getWidth()/4,
								0,Bgtemp.getWidth()/4,Bgtemp.getHeight());
					}if(image3==null){
						image3=Bitmap.createBitmap(Bgtemp,Bgtemp.getWidth()*2/4,
								0,Bgtemp.getWidth()/4,Bgtemp.getHeight());
					}if(image4==null){
						image4=Bitmap.createBitmap(Bgtemp,Bgtemp.getWidth()*3/4,
								0,Bgtemp.getWidth()/4,Bgtemp.getHeight());
					}
				}
			 }else if(action == MotionEvent.ACTION_MOVE) {
				if(ispass==true){
					passX=(int)event.getX();
					passX=passX/4*4;
					flipAngle=((90*passX*1.0f)/getWidth());
					cosWidth=(int)((PW/4)*Math.cos(flipAngle*0.017453292f));
					slideOffset=PW/4-cosWidth;
					array[4]=passX*-200/getWidth();
					array[9]=passX*-200/getWidth();
					array[14]=passX*-200/getWidth();
					// Past five sixths of the width the screen unlocks. The sound volume is the
					// ring stream's current-to-maximum ratio, and isSound is cleared so it plays
					// once. The strips and Bgtemp are dropped before exitLock.
					if(passX>(getWidth()*5)/6){
						postInvalidate();if (isSound) {
							AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
							float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING)
									/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
							soundPool.play(soundPoolMap.get(1),
									curVolume, curVolume, 1, 0, 1f);
							isSound = false;
						}
						image1=null;
						image2=null;
						image3=null;
						image4=null;
						Bgtemp=null;							
						exitLock();
					}
				}
			}else if(action == MotionEvent.ACTION_UP) {
				// Release cancels the fold and drops the strips.
				ispass=false;
				image1=null;
				image2=null;
				image3=null;
				image4=null;
				
			}
			postInvalidate();
		}
		return true;
	}


	public void onViewResume(){
		super.onViewResume();
		ispass = false;
		postInvalidate();
		// Removing before posting keeps a single timer chain when resume is called repeatedly.
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, 1000);
	}

	public void onViewPause() {
		super.onViewPause();
		mHandlerMain.removeCallbacks(mRunFlush);
	}

	public Handler mHandlerMain = new Handler();
	public Runnable mRunFlush = new Runnable() {

		@Override
		public void run() {

			// The highlight moves 6 px per 100 ms tick and wraps once it has fully crossed the
			// text. A 200 px hint and a 100 px highlight wrap after 50 ticks, or 5 s.
			gaoguangX = gaoguangX + 6;
			if (gaoguangX >= hanzi.getWidth() + gaoguang.getWidth()) {
				gaoguangX = 0;
			}
			mHandlerMain.postDelayed(this, 100);
			postInvalidate();
		}
	};

}
