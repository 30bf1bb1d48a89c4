/*
 * Runs a nine-circle pattern entry drawn on a caller-supplied Canvas, as a small state machine
 * driven by three kinds of calls. onSizeChanged must run first: it sizes the inner Tool, loads the
 * circle images and places the circles, and both painting and hit tests depend on these. The touch
 * handlers only record the pen position and whether the pen is down; each updata call then
 * hit-tests circles, appends their indices to nowLineStr, and after pen-up compares that digit
 * string with the one stored in default SharedPreferences under saveStr. When canvasNum is 0, a
 * matched pattern starts the entry of a new one; any other value finishes by setting overid to 1
 * and counts misses toward a timed lockout.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class GameCanvas {

	/**
	 * 0 selects the top layout and the set-new-pattern flow; a positive value selects the lower
	 * layout, the unlock flow and failure counting.
	 */
	public int canvasNum;
	//定时
	private long nowTime, failureTime;
	/**
	 * Seconds left in the lockout, recomputed on each tick as ERRORTIMEMAX minus whole seconds
	 * since failureTime and shown by drawCanvasNum0.
	 */
	private int SurplusTime;
	//按下与按起
	private boolean ispendown;
	/**
	 * Last touch position, and also the loose end of the stroke drawn from the most recently hit
	 * circle.
	 */
	private int penx, peny;
	//高宽常量
	private final int HVGA_H = 480;
	//canvasNum标示
	private final int CANVASNUM_0 = 0;
	//状态常量
	private final int STATE_NOTHING = 0;
	/**
	 * State values are ordered: pendown treats anything below STATE_SETNEWPSW (nothing or pen-up)
	 * as a fresh attempt.
	 */
	private final int STATE_PENUP = 1;
	private final int STATE_SETNEWPSW = 2;
	private final int STATE_SETOVER = 3;
	/**
	 * While in this state, all three touch handlers ignore input until the countdown in
	 * updataCanvasNum0 runs out.
	 */
	private final int STATE_ERROR = 4;
	//用于判断
	public int overid;
	//状态
	private int state, stateTime;
	//出错统计
	private int failureNum;
	/**
	 * Lockout length in seconds.
	 */
	private final int ERRORTIMEMAX = 30;
	/**
	 * With 5, the fifth wrong or too-short pattern in a row triggers STATE_ERROR, since failureNum
	 * is incremented before the >= check.
	 */
	private final int CANERRORTIME = 5;
	/**
	 * Hint drawn at the top; updataPenMove also compares it with gesturesUnlockHint3 to tell that
	 * entry of a new pattern has begun.
	 */
	private String stateStr;//用来play状态
	//上下文
	private Context context;
	//工具类
	private Tool tool;
	//图片资源
	private Bitmap ImgBackGround;
	private final int IMGYUAN1 = R.drawable.ssjs_1;
	private final int IMGYUAN2 = R.drawable.ssjs_2;
	private final int IMGYUAN3 = R.drawable.ssjs_3;
	private final int IMGLOCK = R.drawable.ssjs_lock;
	/**
	 * Indexed by Circle.circleState; image 0's width serves as the circle diameter for every
	 * circle, for both the x and the y centre.
	 */
	private Bitmap[] ImgYuan = new Bitmap[3];
	private Bitmap ImgLock;
	//用于判断按住的方向 
	private String nowLineStr = "";
	//保存circle 方向
	//没有被按过 circleState＝0
	//按过 circleState＝1
	//已变色 circleState＝2
	private Circle[] myCircle = new Circle[9];
	
	//用于密码储存
	private String saveStr = "ssjs_save";
	/**
	 * Set after a correct pattern on canvasNum 0 so that the next touch starts the replacement
	 * pattern; cleared by a wrong pattern.
	 */
	private boolean toSetNew = false;

	/**
	 * Only stores its arguments; images and layout wait for onSizeChanged.
	 */
	public GameCanvas(Context _context, int _canvasNum) {
		context = _context;
		tool = new Tool();
		canvasNum = _canvasNum;

	}

	/**
	 * Order matters: initTool sets the screen size that initData uses, and initPic loads ImgYuan
	 * before initData reads its width. Text size is w / 14 for CN or TW locales (320 px wide gives
	 * 22), otherwise w / 23 (gives 13).
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        tool.initTool(context, w, h);
        initPic();
        initData();
        String loc = Locale.getDefault().getCountry();
        int textSize;
        if(loc.equals("CN") || loc.equals("TW")){
        	textSize = w / 14;
        } else{
        	textSize = w / 23;
        }
        tool.mWordPaint.setTextSize(textSize);
    }
	
	protected void setBackGround(Bitmap bitmap){
		ImgBackGround = bitmap;
	}

	/**
	 * myloadImage decodes only while the field is still null, so repeated size changes reuse the
	 * bitmaps; a negative canvasNum leaves stateStr untouched.
	 */
	public void initPic() {

		if (canvasNum == CANVASNUM_0) {
			stateStr = context.getResources().getString(R.string.gesturesUnlockHint1);
		} else if (canvasNum > 0) {
			stateStr = context.getResources().getString(R.string.gesturesUnlockHint2);
		}

		ImgLock = tool.myloadImage(ImgLock, IMGLOCK);

		ImgYuan[0] = tool.myloadImage(ImgYuan[0], IMGYUAN1);
		ImgYuan[1] = tool.myloadImage(ImgYuan[1], IMGYUAN2);
		ImgYuan[2] = tool.myloadImage(ImgYuan[2], IMGYUAN3);
	}

	public void initData() {

		overid = 0;
		state = STATE_NOTHING;
		stateTime = 0;
		ispendown = false;
		penx = 0;
		peny = 0;
		failureNum = 0;
		//设置位置坐标
		for (int i = 0; i < myCircle.length; i++) {
			myCircle[i] = new Circle(i);
			// i % 3 picks the column; with screen_w 320 and a 60 px image, x is 80-45=35,
			// 160-30=130 and 240-15=225.
			if (i % 3 == 0) {
				myCircle[i].x = tool.screen_w / 4 - ImgYuan[0].getWidth() * 3 / 4;
			} 
			else if (i % 3 == 1) {
				myCircle[i].x = tool.screen_w / 2 - ImgYuan[0].getWidth() / 2;
			} 
			else {
				myCircle[i].x = tool.screen_w * 3 / 4 - ImgYuan[0].getWidth() / 4;
			}
			
			// i / 3 picks the row; for screen_h 800, row 0 is at 150*800/480 = 250 and row 2 at
			// 330*800/480 = 550.
			myCircle[i].y = (150 +i/3*90) * tool.screen_h /HVGA_H; //第一行的位置150, 行间距90
		}
		// With no stored pattern, the screen opens by asking for a new one.
		String temstr = readPassword(context, saveStr);
		if (temstr == null) {
			myGoTo(STATE_SETNEWPSW);
		}

	}

	/**
	 * Each call is one tick; the stateTime thresholds (15 to finish, 10 to clear a hint) count
	 * these calls.
	 */
	public void updata() {
		updataCanvasNum0();
	}

	public void paint(Canvas canvas) {
		// Tool draws on whichever canvas was passed last, so it must be set here before any
		// drawing.
		tool.canvas = canvas;
		tool.myDrawImage(ImgBackGround, 0, 0);
		drawCanvasNum0();
	}

	/**
	 * Every accepted touch restarts the pattern through myGoTo(STATE_NOTHING). In STATE_SETOVER
	 * with a stored pattern and no replacement pending, only the pen position changes.
	 */
	public void pendown(int x, int y) {
		if (state != STATE_ERROR) {
			ispendown = true;
			penx = x;
			peny = y;
			if (readPassword(context, saveStr) != null && toSetNew == false) {
				if (state < STATE_SETNEWPSW) {
					myGoTo(STATE_NOTHING);
				} 
				else if (state == STATE_SETNEWPSW) {
					myGoTo(STATE_NOTHING);
					// State is restored directly so that myGoTo's STATE_SETNEWPSW hint is skipped
					// and gesturesUnlockHint3 marks a new pattern in progress.
					state = STATE_SETNEWPSW;
					stateStr = context.getResources().getString(R.string.gesturesUnlockHint3);
				}

			} 
			else {
				// Reached when nothing is stored or toSetNew is true, in any state other than
				// lockout.
				myGoTo(STATE_NOTHING);
				state = STATE_SETNEWPSW;
				stateStr = context.getResources().getString(R.string.gesturesUnlockHint3);
			}
		}
	}

	/**
	 * Only lowers the flag; updataPenMove judges the pattern on the next tick.
	 */
	public void penup(int x, int y) {
		if (state != STATE_ERROR) {
			ispendown = false;
		}
	}

	public void penmove(int x, int y) {
		if (state != STATE_ERROR) {
			penx = x;
			peny = y;
		}
	}

	private void drawCanvasNum0() {
		drawCanvasNum0BG();
		switch (state) {
		case STATE_ERROR:
			String tempss = context.getResources().getString(R.string.gesturesUnlockHint10)
				+ " " + SurplusTime + " " + context.getResources().getString(R.string.gesturesUnlockHint11);
			// Countdown text centred just below BOTTONMAX.
			tool.myDrawString(tempss, tool.screen_w / 2 - (int) tool.mWordPaint.measureText(tempss) / 2, tool.BOTTONMAX + 10,
					0xffffffff);
			break;
		default:
			break;
		}
	}

	/**
	 * In STATE_SETOVER, overid becomes 1 on the 16th tick. In lockout, temp > 0 keeps SurplusTime
	 * at 30 during the first second; at 12 s it shows 18, and at 31 s it goes to -1, which clears
	 * the failure count and resets.
	 */
	private void updataCanvasNum0() {
		if (state == STATE_SETOVER) {
			stateTime++;
			if (stateTime > 15) {
				overid = 1;
			}
		} 
		else if (state == STATE_ERROR) {
			nowTime = System.currentTimeMillis();
			long temp = (nowTime - failureTime) / 1000;
			if (temp > 0) {
				SurplusTime = (int) (ERRORTIMEMAX - temp);
				if (SurplusTime < 0) {
					failureNum = 0;
					resetStateStr();
					myGoTo(STATE_NOTHING);
				}
			}
		} 
		else {
			updataPenMove();
		}
	}

	private void drawCanvasNum0BG() {
		drawStrLine();
		for (int i = 0; i < myCircle.length; i++) {
			// Only the most recently hit circle gets a stroke to the pen, the band that follows
			// the finger.
			if (myCircle[i].isNowChange) {
				// The pen end is passed first because mydrawRoundRect clamps only the first y into
				// TOPMAX..BOTTONMAX.
				tool.mydrawRoundRect(penx, peny, myCircle[i].x + ImgYuan[0].getWidth() / 2, myCircle[i].y + ImgYuan[0].getWidth() / 2,
						tool.lineColor, 16 * tool.screen_w / 320);
			}
		}
		if (canvasNum == CANVASNUM_0) { //on the top
			tool.myDrawLine(0, 30 * tool.screen_h / HVGA_H, tool.screen_w,	30 * tool.screen_h / HVGA_H, 0xffffffff); //draw line
			tool.myDrawLine(0, 90 * tool.screen_h / HVGA_H, tool.screen_w, 90 * tool.screen_h / HVGA_H, 0xffffffff); //draw line
			// Screens taller than 480 px place the hint slightly lower in scaled units.
			if (tool.screen_h <= HVGA_H) {
				tool.myDrawString(stateStr, 50 * tool.screen_w / 320, 43 * tool.screen_h / HVGA_H, 0xffffffff); //drawString
			}
			else{
				tool.myDrawString(stateStr, 50 * tool.screen_w / 320, 50 * tool.screen_h / HVGA_H, 0xffffffff); //drawString
			}
			tool.myDrawImage(ImgLock, 20 * tool.screen_w / 320,45 * tool.screen_h / HVGA_H); //draw unlock picture
		}

		else { //on the down
			if (tool.screen_h <= HVGA_H) {
				tool.myDrawString(stateStr, 50 * tool.screen_w / 320, 93 * tool.screen_h / HVGA_H,	0xffffffff); //drawString
			}
			else{
				tool.myDrawString(stateStr, 50 * tool.screen_w / 320, 100 * tool.screen_h / HVGA_H,	0xffffffff); //drawString
			}
			tool.myDrawImage(ImgLock, 20 * tool.screen_w / 320,95 * tool.screen_h / HVGA_H); //draw unlock picture
		}
		for (int i = 0; i < myCircle.length; i++) { //draw 9 rewhite point
			myCircle[i].drawCircle(ImgYuan);
		}
	}

	private void updataPenMove() {
		// While the pen is down only hit testing runs; the result is judged on the first tick
		// after pen-up.
		if (ispendown) { //judge the point is or not in circle
			isHitCircle();
		} 
		else if (state == STATE_NOTHING) {
			int templength = nowLineStr.length();
			
			if (templength > 0) {
				String byt = readPassword(context, saveStr);
				if (byt != null) {
					// A match on canvasNum 0 leads to entry of a new pattern; on other canvases it
					// finishes.
					if (nowLineStr.equals(byt)) {
						if (canvasNum == CANVASNUM_0) {
							myGoTo(STATE_SETNEWPSW);
							toSetNew = true;
						} 
						else {
							myGoTo(STATE_SETOVER);
						}
					} 
					else {
						toSetNew = false;
						myGoTo(STATE_PENUP);
					}
					
				} 
				else {
					// Nothing stored: drop the attempt and ask for a new pattern.
					myGoTo(STATE_SETNEWPSW);
				}
			}
		} 
		else if (state == STATE_PENUP) {
			stateTime++;
			// The failure hint stays for 11 ticks before the grid resets.
			if (stateTime > 10) {
				resetStateStr();
				myGoTo(STATE_NOTHING);
			}
		} 
		else if (state == STATE_SETNEWPSW) {
			// gesturesUnlockHint3 is set only by pendown, so nothing is saved until a new pattern
			// has actually been drawn; fewer than 4 circles is rejected through STATE_PENUP.
			if (stateStr.equals(context.getResources().getString(R.string.gesturesUnlockHint3))) {
				if (nowLineStr.length() >= 4) {
					writePassword(context, saveStr, nowLineStr);
					myGoTo(STATE_SETOVER);
				} 
				else {
					myGoTo(STATE_PENUP);
				}
			}
		}
	}

	/**
	 * Each circle joins once: only state-0 circles are tested, and a hit marks it 1 and appends
	 * its index, so nowLineStr holds distinct digits 0-8 in hit order. A hit also turns the stroke
	 * green and becomes the only circle with isNowChange.
	 */
	private void isHitCircle() {
		for (int i = 0; i < myCircle.length; i++) {
			if (myCircle[i].circleState == 0) {
				// Centre is x,y plus half the image width, and the radius is half the width.
				if (tool.isPointInCircle(penx, peny, myCircle[i].x + ImgYuan[0].getWidth() / 2,
										 myCircle[i].y + ImgYuan[0].getWidth() / 2, ImgYuan[0].getWidth() / 2)) {
					
					nowLineStr = nowLineStr + i;
					
					for (int t = 0; t < myCircle.length; t++) {
						myCircle[t].isNowChange = false;
					}
					
					myCircle[i].circleState = 1;
					tool.lineColor = 0xff00ff00;
					myCircle[i].isNowChange = true;
				}
			}
		}
	}

	/**
	 * Joins consecutive digits; "042" draws 0 to 4, then 4 to 2. Subtracting '0' works because
	 * indices are single digits.
	 */
	private void drawStrLine() {
		int ttt = nowLineStr.length();
		if (ttt > 1) {
			for (int tempNum = 1; tempNum < ttt; tempNum++) {
				int posNum1 = nowLineStr.charAt(tempNum) - '0';
				int posNum2 = nowLineStr.charAt(tempNum - 1) - '0';
				tool.mydrawRoundRect(myCircle[posNum1].x + ImgYuan[0].getWidth() / 2,
						myCircle[posNum1].y + ImgYuan[0].getWidth() / 2,
						myCircle[posNum2].x + ImgYuan[0].getWidth() / 2,
						myCircle[posNum2].y + ImgYuan[0].getWidth() / 2,
						tool.lineColor, 16 * tool.screen_w / 320);
			}
		}
	}

	/**
	 * Sets state first, then applies that state's entry effects; some callers overwrite state or
	 * stateStr afterwards.
	 */
	private void myGoTo(int _state) {
		state = _state;
		switch (state) {
		case STATE_NOTHING:
			stateTime = 0;
			nowLineStr = "";
			for (int i = 0; i < myCircle.length; i++) {
				myCircle[i].circleState = 0;
				myCircle[i].isNowChange = false;
			}

			break;
		case STATE_PENUP: // show state string then show lock
			for (int i = 0; i < myCircle.length; i++) {
				if (myCircle[i].circleState > 0) {
					myCircle[i].circleState = 2;
					// Any previously hit circle switches the stroke to red.
					tool.lineColor = 0xffff0000;
				}
				myCircle[i].isNowChange = false;
			}

			// Only canvases other than 0 count failures, so the set-up canvas never locks out.
			if(canvasNum != CANVASNUM_0){
				failureNum++;
			}
			
			// Lockout replaces the pen-up state, and failureTime starts the 30 s countdown.
			if (failureNum >= CANERRORTIME) {
				stateStr = context.getResources().getString(R.string.gesturesUnlockHint4);
				state = STATE_ERROR;
				failureTime = System.currentTimeMillis();
				nowTime = System.currentTimeMillis();
				SurplusTime = ERRORTIMEMAX;
			} 
			else {
				// Too-short and wrong patterns get different hints.
				if (nowLineStr.length() < 4) {
					stateStr = context.getResources().getString(R.string.gesturesUnlockHint5);
				} 
				else {
					stateStr = context.getResources().getString(R.string.gesturesUnlockHint6);
				}
			}
			stateTime = 0;
			break;
		case STATE_SETNEWPSW: // show state string then show lock
			stateStr = context.getResources().getString(R.string.gesturesUnlockHint7);
			stateTime = 0;
			for (int i = 0; i < myCircle.length; i++) {
				myCircle[i].circleState = 0;
				myCircle[i].isNowChange = false;
			}
			nowLineStr = "";
			break;
		// Circle states are kept so the finished pattern stays drawn.
		case STATE_SETOVER:
			if (canvasNum == CANVASNUM_0) {
				stateStr = context.getResources().getString(R.string.gesturesUnlockHint8);
			} 
			else {
				 stateStr = context.getResources().getString(R.string.gesturesUnlockHint9);
			}
			stateTime = 0;
			for (int i = 0; i < myCircle.length; i++) {
				myCircle[i].isNowChange = false;
			}
			break;
		}
	}

	/**
	 * Picks the idle hint. On canvas 0 with a replacement pending or nothing stored, a pattern
	 * under 4 circles also reruns initData, rebuilding the circles and zeroing failures; the
	 * caller's myGoTo(STATE_NOTHING) still runs afterwards.
	 */
	private void resetStateStr() {
		if (canvasNum == CANVASNUM_0) {
			if (toSetNew || readPassword(context, saveStr) == null) {
				if (nowLineStr.length() < 4) {
					stateStr = context.getResources().getString(R.string.gesturesUnlockHint7);
					initData();
				} 
				else {
					stateStr = context.getResources().getString(R.string.gesturesUnlockHint1);
				}
			} 
			else {
				stateStr = context.getResources().getString(R.string.gesturesUnlockHint1);
			}

		} 
		else if (canvasNum > 0) {
			stateStr = context.getResources().getString(R.string.gesturesUnlockHint2);
		}
	}
	
	
	/**
	 * Writes the pattern under the fileName key together with fixed settings in a single commit,
	 * which writes synchronously.
	 */
	private void writePassword(Context context, String fileName, String message) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(fileName, message);
        editor.putInt("itemSelected", 6);
        editor.putString("selectStyle", "Lock1Activity");
        editor.putBoolean("lockScreen", true);
        editor.commit();
    }

    /**
     * null means no pattern is saved; pendown and updataPenMove read it again on each call.
     */
    private String readPassword(Context context, String fileName) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(fileName, null);
    }

	/**
	 * One grid cell; circleState indexes ImgYuan, so it must stay between 0 and 2.
	 */
	class Circle {

		int ID;
		int x, y; //circle 's orign coordinate

		int circleState = 0;
		/**
		 * Marks the last hit circle, which gets the stroke to the pen.
		 */
		boolean isNowChange;

		public Circle(int id) {
			ID = id;
			x = 0;
			y = 0;
			isNowChange = false;
		}

		public void drawCircle(Bitmap[] img) {
			tool.myDrawImage(img[circleState], x, y);
		}
	}

	/**
	 * Drawing helpers scaled from a 320x480 reference; every draw goes to the canvas field that
	 * paint sets.
	 */
	public class Tool {
		int screen_w, screen_h; //the screen size
		int lineColor;

		Canvas canvas;
		Paint paint;
		Matrix matrix;
		Camera camera;
		Paint mWordPaint;

		int fontSize, font_h;
		int TOPMAX, BOTTONMAX;

		void initTool(Context act, int w, int h) {
			// A non-positive width falls back to 320x480.
			if (w <= 0) {
				screen_w = 320;
				screen_h = HVGA_H;
			} 
			else {
				screen_w = w;
				screen_h = h;
			}
			Log.i("screen_w", "" + screen_w);
			Log.i("screen_h", "" + screen_h);
			paint = new Paint();
			paint.setAntiAlias(true); //set the antialias

			fontSize = 16;
			font_h = getFontHeight(fontSize);

			matrix = new Matrix();
			camera = new Camera();

			// Bounds for stroke ends; at 800 px tall they are 216 and 716.
			TOPMAX = 130 * screen_h / HVGA_H;
			BOTTONMAX = 430 * screen_h / HVGA_H;
			// Transparent until the first hit sets a color.
			lineColor = 0;
			
			mWordPaint = new Paint();
	        mWordPaint.setShadowLayer(1, 2, 2, 0xff000000);
	        mWordPaint.setAntiAlias(true);
			mWordPaint.setColor(0xffffffff);
		}

		void mySetColor(int argb) {
			paint.setColor(argb);
		}

		void myDrawLine(int x1, int y1, int x2, int y2, int argb) {
			mySetColor(argb);
			canvas.drawLine(x1, y1, x2, y2, paint);
		}

		void myFillRect(int x, int y, int w, int h, int argb) {
			mySetColor(argb);
			canvas.drawRect(x, y, x + w, y + h, paint);
		}

		void mydrawRoundRect(int x1, int y1, int x2, int y2, int argb, int lineWidth) {
			if (y1 < TOPMAX) {
				y1 = TOPMAX;
			} 
			else if (y1 > BOTTONMAX) {
				y1 = BOTTONMAX;
			}

			mySetColor(argb);
			paint.setStrokeWidth(lineWidth);
			// A dot of half the stroke width caps the first end of the segment.
			canvas.drawCircle(x1, y1, lineWidth / 2, paint);
			canvas.drawLine(x1, y1, x2, y2, paint);
			// Width goes back to 1 because paint is shared with line and bitmap drawing.
			paint.setStrokeWidth(1);
		}

		/**
		 * Returns img unchanged when it is already loaded.
		 */
		Bitmap myloadImage(Bitmap img, int imgId) {
			if (img == null) {
				img = BitmapFactory.decodeResource(context.getResources(), imgId);
			}
			return img;
		}

		void myDrawImage(Bitmap img, int x, int y) {
			if (img != null) {
				canvas.drawBitmap(img, x, y, paint);
			}
		}

		int getStringWidth(String str) {
			return (int) paint.measureText(str);
		}

		int getFontHeight(int fontSize) {
			paint.setTextSize(fontSize);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Used as font_h, which myDrawString adds to y so that y acts as the top of the text
			// rather than its baseline.
			return (int) Math.ceil(fm.descent - fm.top) + 2;
		}

		void myDrawString(String str, int x, int y, int argb) {
			// Text is drawn with mWordPaint, whose color comes from initTool; argb sets paint
			// only.
			mySetColor(argb);
			canvas.drawText(str, x, font_h + y, mWordPaint);
		}

		
		boolean isPointInCircle(int x, int y, int cirX, int cirY, int r) {
			// Strictly inside: a point exactly r away misses, and comparing squared distances
			// avoids a square root.
			return (x - cirX) * (x - cirX) + (y - cirY) * (y - cirY) < r * r;
		}
	}

}
