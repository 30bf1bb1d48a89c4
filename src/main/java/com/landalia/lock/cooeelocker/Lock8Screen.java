/*
 * Shows a lock screen in which five icon bubbles drift in a zero-gravity JBox2D world, bounded by
 * four static walls, over a background with the date, the time and a charging line. The
 * constructor reads preferences and builds the world and paints. onSizeChanged loads the icons and
 * creates the walls and bubbles, and onViewResume rebuilds the bubbles and starts a 33 ms loop
 * that steps the world and redraws. onDraw turns body positions in metres into pixels with RATE. A
 * touch-down on a bubble freezes the loop and shows it as fractured; the touch-up then plays a
 * sound, sets intoInterface and calls exitLock, and onViewPause destroys the bubbles so the next
 * resume starts fresh.
 */
package com.landalia.lock.cooeelocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

/**
 * 第八种锁屏样式.
 */
public class Lock8Screen extends BaseView {

	/** 像素与物理单位的换算比例. */
	private static final float RATE = 30.0f;

	/** 浮动高度. */
	private int myH = 0;
	/** 日期格式化. */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");
	/** 时间格式化. */
	private SimpleDateFormat time12Format = new SimpleDateFormat("hh:mm");
	/** 时间分钟格式化24小时. */
	private SimpleDateFormat minute24Format = new SimpleDateFormat("mm");
	/** 时间小时格式化24小时. */
	private SimpleDateFormat hour24Format = new SimpleDateFormat("kk");
	/** 记事簿图标. */
	private Bitmap imgNote = null;
	/** 电话图标. */
	private Bitmap imgPhone = null;
	/** 浏览器图标. */
	private Bitmap imgBrowser = null;
	/** 照相机图标. */
	private Bitmap imgCamera = null;
	/** 锁屏图标. */
	private Bitmap imgLock = null;
	/** 碎各效果图. */
	private Bitmap imgFracture = null;
	/** 物理环境. */
	private World world;
	/** 定义图层对象. */
	private BodyDef bd;
	/** 笔刷. */
	private Paint mBitmapPaint;
	/** 大字笔刷. */
	private Paint paintBigText;
	/** 中字笔刷. */
	private Paint paintMiddleText;
	/** 小字笔刷. */
	private Paint paintSmallText;
	/** 是否启用震动效果. */
	private boolean isShake;
	/** 是否启用音效效果. */
	private boolean isSound;
	/** 时间样式. */
	private int timeStyle;
	/** 泡泡1. */
	private Body bubble1 = null;
	/** 泡泡2. */
	private Body bubble2 = null;
	/** 泡泡3. */
	private Body bubble3 = null;
	/** 泡泡4. */
	private Body bubble4 = null;
	/** 泡泡5. */
	private Body bubble5 = null;
	/** 顶部边界. */
	private Body bodyGroundTop = null;
	/** 左边边界. */
	private Body bodyGroundLeft = null;
	/** 右边边界. */
	private Body bodyGroundRight = null;
	/** 底部边界. */
	private Body bodyGroundBottom = null;
	/** 是否到记事本. */
	private boolean isToNote = false;
	/** 是否到电话. */
	private boolean isToPhone = false;
	/** 是否到浏览器. */
	private boolean isToBrowser = false;
	/** 是否到相机. */
	private boolean isToCamera = false;
	/** 是否到锁屏. */
	private boolean isToLock = false;
	/** 主线程事件处理. */
	private Handler mHandlerMain = new Handler();
	/** 主线程事件. */
	private Runnable mRunFlush = new Runnable() {

		// Each tick advances the world by 1/30 s, with 3 velocity and 8 position iterations, then
		// asks for a redraw. postInvalidate only queues the redraw, so the measured time is
		// usually small. If the measured time reaches 33 ms, nothing is posted and the loop stops
		// until onViewResume posts it again.
		@Override
		public void run() {
			/** 刷新物理仿真. */
			world.step(1.0f / 30.0f, 3, 8);
			/** 记录开始时间. */
			long t1 = System.currentTimeMillis();
			/** 重绘背景动画. */
			postInvalidate();
			/** 记录结束时间. */
			long t2 = System.currentTimeMillis();
			/** 记录使用时间. */
			long useTime = t2 - t1;
			/** 控制在指定帧内完成刷新. */
			if (useTime < 33) {
				// Waits out the rest of the 33 ms frame; for example, useTime 5 gives a 28 ms
				// delay, about 30 ticks per second.
				mHandlerMain.postDelayed(this, 33 - useTime);
			}
		}
	};
	/** 音效ID. */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	/** 震动. */
	private Vibrator vibrator;

	/**
	 * 构造.
	 * 
	 * @param context
	 */
	public Lock8Screen(Context context) {
		super(context);
		// The loaded sound id is kept under key 1, which every touch-up branch plays.
		soundPoolMap.put(1, soundPool.load(context, R.raw.sound, 1));
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		/** 从SharedPreferences获取锁屏参数. */
		SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
		// Preferences are read once per instance, so changes take effect only in a new view.
		this.isShake = sps.getBoolean("shake", false);
		this.isSound = sps.getBoolean("soundEffect", false);
		// onDraw treats 0 as 12-hour time and any other value, including the default 1, as 24-hour
		// time.
		this.timeStyle = sps.getInt("datetimeFormat", 1);
		/** 创建一个图层定义. */
		bd = new BodyDef();
		/** 创建环境. */
		Vec2 gravity = new Vec2(0.0f, 0.0f);
		// With zero gravity the bubbles move only from their initial push and from collisions.
		world = new World(gravity, true);
		/** 设置笔刷. */
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		paintBigText = new Paint();
		paintBigText.setColor(0xFFFFFFFF);
		// White text gets a black shadow offset 2 px right and down with a 1 px blur, so it stays
		// readable on any background.
		paintBigText.setShadowLayer(1f, 2f, 2f, 0xFF000000);
		paintBigText.setAntiAlias(true);
		paintMiddleText = new Paint();
		paintMiddleText.setColor(0xFFFFFFFF);
		paintMiddleText.setShadowLayer(1f, 2f, 2f, 0xFF000000);
		paintMiddleText.setAntiAlias(true);
		paintSmallText = new Paint();
		paintSmallText.setColor(0xFFFFFFFF);
		paintSmallText.setShadowLayer(1f, 2f, 2f, 0xFF000000);
		paintSmallText.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Sizes are known only here, and the walls, bubbles and text sizes all depend on them.
		super.onSizeChanged(w, h, oldw, oldh);
		this.loadBackgroundImage();
		// Icons must load before create(), which sizes each bubble from an icon's width.
		this.loadImage();
		this.createGround();
		this.create();
		/** 设置画笔字体大小. */
		int textsize = 0;
		// getRight() serves as the width; at 320 px wide, the big, middle and small texts get 64,
		// 20 and 16 px.
		textsize = getRight() / 5;
		paintBigText.setTextSize(textsize);
		textsize = getRight() / 16;
		paintMiddleText.setTextSize(textsize);
		textsize = getRight() / 20;
		paintSmallText.setTextSize(textsize);
	}

	/**
	 * 加载图片.
	 */
	private void loadImage() {
		// Each icon is decoded only once; later size changes reuse it.
		if (imgNote == null) {
			imgNote = ((BitmapDrawable) getResources().getDrawable(R.drawable.note_8)).getBitmap();
		}
		if (imgPhone == null) {
			imgPhone = ((BitmapDrawable) getResources().getDrawable(R.drawable.phone_8)).getBitmap();
		}
		if (imgBrowser == null) {
			imgBrowser = ((BitmapDrawable) getResources().getDrawable(R.drawable.browser_8)).getBitmap();
		}
		if (imgCamera == null) {
			imgCamera = ((BitmapDrawable) getResources().getDrawable(R.drawable.camera_8)).getBitmap();
		}
		if (imgLock == null) {
			imgLock = ((BitmapDrawable) getResources().getDrawable(R.drawable.lock_8)).getBitmap();
		}
		if (imgFracture == null) {
			imgFracture = ((BitmapDrawable) getResources().getDrawable(R.drawable.fracture_8)).getBitmap();
		}
	}

	/**
	 * 创建上左右边界图层.
	 */
	private void createGround() {
		/** 创建环境top. */
		if (bodyGroundTop == null) {
			// The top wall is centred at mid-width on y=0, spans the full width and is 2 px thick.
			// The null checks keep the walls at their first positions even if the size changes
			// later.
			bodyGroundTop = createPolygon(getRight() / 2, 0, getRight(), 2, true);
		}
		/** 创建环境left. */
		if (bodyGroundLeft == null) {
			// The side walls are centred 2 px outside the left and right edges, so bubbles bounce
			// at the screen border.
			bodyGroundLeft = createPolygon(-2, getBottom() / 2, 2, getBottom(), true);
		}
		/** 创建环境right. */
		if (bodyGroundRight == null) {
			bodyGroundRight = createPolygon(getRight() + 2, getBottom() / 2, 2, getBottom(), true);

		}
	}

	/**
	 * 创建特效主体.
	 */
	private void create() {
		/** 创建刚体(动态). */
		if (bubble1 == null) {
			// Positions and forces are given on a 320x480 layout and scaled by integer math; at
			// 640 px wide the note bubble's x is 640*200/320 = 400. The radius is half the icon
			// width minus 5, so the collision circle is a little smaller than the icon. Friction 0
			// and restitution 1 let the bubbles bounce without losing speed.
			bubble1 = createCircle(getRight() * 200 / 320, getBottom() * 75 / 480, imgNote.getWidth() / 2
					- 5, 0f, 1f, new Vec2(getRight() * 30 / 320, getBottom() * 25 / 480), false);
		}
		/** 创建刚体(动态). */
		if (bubble2 == null) {
			bubble2 = createCircle(getRight() * 50 / 320, getBottom() * 80 / 480, imgPhone.getWidth()
					/ 2 - 5, 0f, 1f, new Vec2(getRight() * -20 / 320, getBottom() * 25 / 480), false);
		}
		/** 创建刚体(动态). */
		if (bubble3 == null) {
			bubble3 = createCircle(getRight() * 150 / 320, getBottom() * 190 / 480, imgBrowser.getWidth()
					/ 2 - 5, 0f, 1f, new Vec2(getRight() * 25 / 320, getBottom() * -30 / 480), false);
		}
		/** 创建刚体(动态). */
		if (bubble4 == null) {
			bubble4 = createCircle(getRight() * 210 / 320, getBottom() * 340 / 480, imgCamera.getWidth()
					/ 2 - 5, 0f, 1f, new Vec2(getRight() * -40 / 320, getBottom() * -20 / 480), false);
		}
		/** 创建刚体(动态). */
		if (bubble5 == null) {
			bubble5 = createCircle(getRight() * 50 / 320, getBottom() * 320 / 480, imgLock.getWidth() / 2
					- 5, 0f, 1f, new Vec2(getRight() * 30 / 320, getBottom() * 30 / 480), false);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the background image is ready. The bottom wall is created here,
		// once, from getHeight().
		if (imgBackground != null) {
			/** 创建环境bottom. */
			if (bodyGroundBottom == null) {
				bodyGroundBottom = createPolygon(getRight() / 2, getHeight(), getRight(), 2, true);
			}
			/** 绘制背景图片. */
			canvas.drawBitmap(imgBackground, 0, 0, mBitmapPaint);
			/** 获取当前时间. */
			Date curDate = new Date(System.currentTimeMillis());
			/** 获取日期格式. */
			String strDate = dateFormat.format(curDate);
			/** 获取时间格式. */
			String strTime;
			// In 24-hour mode "kk" yields hours 1 to 24, so midnight gives "24". For example,
			// 00:05 formats as "24" and is shown as "00:05".
			if (timeStyle == 0) {
				strTime = time12Format.format(curDate);
			} else if (hour24Format.format(curDate).equals("24")) {
				strTime = "00:" + minute24Format.format(curDate);
			} else {
				strTime = hour24Format.format(curDate) + ":" + minute24Format.format(curDate);
			}
			/** 绘制日期. */
			canvas.drawText(strDate, getWidth() * 20 / 320, myH + getBottom() * 380 / 480, paintMiddleText);
			/** 绘制时间. */
			canvas.drawText(strTime, getWidth() * 20 / 320, myH + getBottom() * 350 / 480, paintBigText);
			/** 充电状态. */
			if (ischarge) {
				/** 充电提示. */
				String str;
				// Below 100 the percentage is appended and formatted; for example, power 57 gives
				// the hint followed by "(57%)".
				if (power < 100) {
					str = getResources().getString(R.string.chargingHint1) + "(%d%%)";
					str = String.format(str, power);
				} else {
					str = getResources().getString(R.string.chargingHint2);
				}
				canvas.drawText(str, getWidth() * 20 / 320, myH + getBottom() * 415 / 480, paintSmallText);
			}
			/** 绘制记事本泡泡. */
			if (bubble1 != null) {
				// A bubble that was touched is drawn with the fracture image in place of its icon.
				if (isToNote) {
					canvas.drawBitmap(imgFracture,
							bubble1.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble1.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				} else {
					// Body positions are in metres; multiplying by RATE gives pixels. Every bubble
					// is offset by the note icon's half-width minus 5, not by its own icon's size.
					canvas.drawBitmap(imgNote, bubble1.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble1.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				}
			}
			/** 绘制电话泡泡. */
			if (bubble2 != null) {
				if (isToPhone) {
					canvas.drawBitmap(imgFracture,
							bubble2.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble2.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				} else {
					canvas.drawBitmap(imgPhone,
							bubble2.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble2.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				}
			}
			/** 绘制浏览器泡泡. */
			if (bubble3 != null) {
				if (isToBrowser) {
					canvas.drawBitmap(imgFracture,
							bubble3.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble3.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				} else {
					canvas.drawBitmap(imgBrowser,
							bubble3.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble3.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				}
			}
			/** 绘制相机泡泡. */
			if (bubble4 != null) {
				if (isToCamera) {
					canvas.drawBitmap(imgFracture,
							bubble4.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble4.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				} else {
					canvas.drawBitmap(imgCamera,
							bubble4.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble4.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				}
			}
			/** 绘制锁屏泡泡. */
			if (bubble5 != null) {
				if (isToLock) {
					canvas.drawBitmap(imgFracture,
							bubble5.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble5.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				} else {
					canvas.drawBitmap(imgLock,
							bubble5.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5),
							bubble5.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5), mBitmapPaint);
				}
			}
			// The base view's drawing runs after the bubbles, so it paints over them.
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// While noTouch is set, events are consumed but ignored.
		if (noTouch) {
			return true;
		}
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The hit box is a square around each bubble centre, with half-side equal to the note
		// icon's width/2 - 5. For a centre at (100,200) px and a 90 px icon, x must fall in
		// 60..140 and y in 160..240. Overlapping bubbles can all match one touch.
		if (action == MotionEvent.ACTION_DOWN) {
			/** 记事本. */
			if (x >= bubble1.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5)
					&& x <= bubble1.getPosition().x * RATE + (imgNote.getWidth() / 2 - 5)
					&& y >= bubble1.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5)
					&& y <= bubble1.getPosition().y * RATE + (imgNote.getWidth() / 2 - 5)) {
				// Vibrates for 200 ms when the shake preference is on.
				if (isShake) {
					vibrator.vibrate(200);
				}
				isToNote = true;
				// Removing the loop stops stepping and redrawing, so the touched bubble stays
				// where it was hit.
				mHandlerMain.removeCallbacks(mRunFlush);
			}
			/** 电话. */
			if (x >= bubble2.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5)
					&& x <= bubble2.getPosition().x * RATE + (imgNote.getWidth() / 2 - 5)
					&& y >= bubble2.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5)
					&& y <= bubble2.getPosition().y * RATE + (imgNote.getWidth() / 2 - 5)) {
				if (isShake) {
					vibrator.vibrate(200);
				}
				isToPhone = true;
				mHandlerMain.removeCallbacks(mRunFlush);
			}
			/** 浏览器. */
			if (x >= bubble3.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5)
					&& x <= bubble3.getPosition().x * RATE + (imgNote.getWidth() / 2 - 5)
					&& y >= bubble3.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5)
					&& y <= bubble3.getPosition().y * RATE + (imgNote.getWidth() / 2 - 5)) {
				if (isShake) {
					vibrator.vibrate(200);
				}
				isToBrowser = true;
				mHandlerMain.removeCallbacks(mRunFlush);
			}
			/** 相机. */
			if (x >= bubble4.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5)
					&& x <= bubble4.getPosition().x * RATE + (imgNote.getWidth() / 2 - 5)
					&& y >= bubble4.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5)
					&& y <= bubble4.getPosition().y * RATE + (imgNote.getWidth() / 2 - 5)) {
				if (isShake) {
					vibrator.vibrate(200);
				}
				isToCamera = true;
				mHandlerMain.removeCallbacks(mRunFlush);
			}
			/** 锁屏. */
			if (x >= bubble5.getPosition().x * RATE - (imgNote.getWidth() / 2 - 5)
					&& x <= bubble5.getPosition().x * RATE + (imgNote.getWidth() / 2 - 5)
					&& y >= bubble5.getPosition().y * RATE - (imgNote.getWidth() / 2 - 5)
					&& y <= bubble5.getPosition().y * RATE + (imgNote.getWidth() / 2 - 5)) {
				if (isShake) {
					vibrator.vibrate(200);
				}
				isToLock = true;
				mHandlerMain.removeCallbacks(mRunFlush);
			}
		} else if (action == MotionEvent.ACTION_UP) {

			// Only the first set flag in the order note, phone, browser, camera, lock is acted on.
			if (isToNote) {
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					// Volume is the ring stream's share of its maximum; 5 of 7 gives about 0.71
					// for both channels.
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					// isSound is cleared after playing and is only set in the constructor, so
					// later unlocks by this instance are silent.
					isSound = false;
				}
				// intoInterface names the target that exitLock goes to; the lock branch leaves it
				// unchanged.
				intoInterface = "note";
				exitLock();
				return true;
			} else if (isToPhone) {
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					isSound = false;
				}
				intoInterface = "phone";
				/** 关闭锁屏. */
				exitLock();
				return true;
			} else if (isToBrowser) {
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					isSound = false;
				}
				intoInterface = "browser";
				/** 关闭锁屏. */
				exitLock();
				return true;
			} else if (isToCamera) {
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					isSound = false;
				}
				intoInterface = "camera";
				/** 关闭锁屏. */
				exitLock();
				return true;
			} else if (isToLock) {
				if (isSound) {
					AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
					float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING)
							/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
					soundPool.play(soundPoolMap.get(1), streamVolume, streamVolume, 1, 0, 1f);
					isSound = false;
				}
				/** 关闭锁屏. */
				exitLock();
				return true;
			}
		}
		// Moves, and a touch-up that hit no bubble, only trigger a redraw; every event is reported
		// as handled.
		postInvalidate();
		return true;
	}

	/**
	 * 创建矩形图层.
	 * 
	 * @param x
	 *            : 中心x坐标
	 * @param y
	 *            : 中心y坐标
	 * @param w
	 *            : 图层宽
	 * @param h
	 *            : 图层高
	 * @param friction
	 *            : 刚体与其他物体接触时的摩擦系数
	 * @param restitution
	 *            : 刚体的弹力系数
	 * @param isStatic
	 *            : 是否为静态
	 */
	public Body createPolygon(float x, float y, float w, float h, float friction, float restitution,
			boolean isStatic) {
		// 创建形状
		PolygonShape shape = new PolygonShape();
		// 形状大小边界(x，y 为中心点)
		shape.setAsBox(w / 2.0f / RATE, h / 2.0f / RATE);
		// 创建图层块
		FixtureDef fd = new FixtureDef();
		// 图层块形状
		fd.shape = shape;
		// 密度
		fd.density = 1.0f;
		// 西数：刚体与其他物体接触时产生的摩擦力
		fd.friction = friction;
		// 弹力系数
		fd.restitution = restitution;

		// 图层所属类别
		if (isStatic) {
			// bd is shared with createCircle, so its type and position are set anew on every call
			// before createBody reads them.
			bd.type = BodyType.STATIC;
		} else {
			bd.type = BodyType.DYNAMIC;
		}
		// 图层初始坐标
		bd.position.set(x / RATE, y / RATE);
		// 将图层注册到物理世界
		Body body = world.createBody(bd);
		// 将图层块注册到图层
		body.createFixture(fd);

		// The fixture is a box whose half-extents are w/2 and h/2 divided by RATE; a 320 px wide
		// wall has a half-width of about 5.33 m.
		return body;
	}

	/**
	 * 创建矩形图层(摩擦系数0,弹力系数1).
	 * 
	 * @param x
	 *            : 中心x坐标
	 * @param y
	 *            : 中心y坐标
	 * @param w
	 *            : 图层宽
	 * @param h
	 *            : 图层高
	 * @param isStatic
	 *            : 是否为静态
	 */
	public Body createPolygon(float x, float y, float w, float h, boolean isStatic) {
		// Every wall uses friction 0 and restitution 1, so bubbles rebound at full speed.
		return createPolygon(x, y, w, h, 0f, 1f, isStatic);
	}

	/**
	 * 创建圆形图层.
	 * 
	 * @param x
	 *            : 左上x坐标
	 * @param y
	 *            : 左上y坐标
	 * @param r
	 *            : 半径
	 * @param friction
	 *            : 刚体与其他物体接触时的摩擦系数
	 * @param restitution
	 *            : 刚体的弹力系数
	 * @param v
	 *            : 初始力向量
	 * @param isStatic
	 *            : 是否为静态
	 */
	public Body createCircle(float x, float y, float r, float friction, float restitution, Vec2 v,
			boolean isStatic) {
		// 构建图形
		CircleShape shape = new CircleShape();
		// 半径
		shape.m_radius = r / RATE;
		// 创建图层块
		FixtureDef fd = new FixtureDef();
		// 图层块形状
		fd.shape = shape;
		// 密度
		fd.density = 1.0f;
		// 西数：刚体与其他物体接触时产生的摩擦力
		fd.friction = friction;
		// 弹力系数
		fd.restitution = restitution;
		// 图层所属类别
		if (isStatic) {
			// Same shared bd as in createPolygon; x and y are a top-left corner, and the body is
			// centred at (x+r, y+r).
			bd.type = BodyType.STATIC;
		} else {
			bd.type = BodyType.DYNAMIC;
		}
		// 图层初始坐标(圆心)
		bd.position.set((x + r) / RATE, (y + r) / RATE);
		// 创建图层
		Body body = world.createBody(bd);
		// 把图层块添加到图层
		body.createFixture(fd);
		// 对body施加初始力
		Vec2 vec1 = new Vec2(v.x * RATE, v.y * RATE);
		// The push is scaled by RATE and applied at the centre of mass, so it moves the bubble
		// without spinning it.
		body.applyForce(vec1, body.getWorldCenter());
		// 返回图层
		return body;
	}

	@Override
	public void onViewResume() {
		// The cleared flags let bubbles draw as icons again; because of the else-if chain, only
		// the first set flag in order is cleared.
		super.onViewResume();
		/** 重置跳转标识. */
		if (isToNote) {
			isToNote = false;
		} else if (isToPhone) {
			isToPhone = false;
		} else if (isToBrowser) {
			isToBrowser = false;
		} else if (isToCamera) {
			isToCamera = false;
		} else if (isToLock) {
			isToLock = false;
		}
		/** 重新注册特效主体. */
		if (imgNote != null && imgBrowser != null && imgCamera != null && imgLock != null
				&& imgPhone != null) {
			// The images exist only after onSizeChanged has run, so before that no bubbles are
			// built. After a pause the bubbles are null, so they are rebuilt at their starting
			// positions with a fresh push.
			this.create();
		}
		/** 重绘背景动画. */
		postInvalidate();
		// Removing any pending tick first ensures that only one loop runs; the first tick comes
		// 500 ms later.
		mHandlerMain.removeCallbacks(mRunFlush);
		mHandlerMain.postDelayed(mRunFlush, 500);
	}

	@Override
	public void onViewPause() {
		// Only the bubbles are destroyed and set to null, so create() rebuilds them on resume; the
		// four walls stay in the world.
		super.onViewPause();
		/** 销毁刚体1. */
		if (bubble1 != null) {
			world.destroyBody(bubble1);
			bubble1 = null;
		}
		/** 销毁刚体2. */
		if (bubble2 != null) {
			world.destroyBody(bubble2);
			bubble2 = null;
		}
		/** 销毁刚体3. */
		if (bubble3 != null) {
			world.destroyBody(bubble3);
			bubble3 = null;
		}
		/** 销毁刚体4. */
		if (bubble4 != null) {
			world.destroyBody(bubble4);
			bubble4 = null;
		}
		/** 销毁刚体5. */
		if (bubble5 != null) {
			world.destroyBody(bubble5);
			bubble5 = null;
		}
		/** 重置跳转标识. */
		if (isToNote) {
			isToNote = false;
		} else if (isToPhone) {
			isToPhone = false;
		} else if (isToBrowser) {
			isToBrowser = false;
		} else if (isToCamera) {
			isToCamera = false;
		} else if (isToLock) {
			isToLock = false;
		}
		// Stops stepping and redrawing while paused.
		mHandlerMain.removeCallbacks(mRunFlush);
	}
}
