/*
 * Base view for lock screens. It tracks battery level and charging state through a receiver
 * registered in onViewCreate and removed in onViewDestroy. It scales the chosen background image
 * to the view's size, and exitLock ends the lock. A single static SoundPool is shared by all
 * instances and rebuilt on each construction. Subclasses set intoInterface before calling exitLock
 * to choose which app opens after unlocking.
 */
package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

public class BaseView extends View{

	/**
	 * Static, so constructing a new view releases the previous view's pool, and sounds loaded into
	 * it are lost.
	 */
	static SoundPool soundPool;
	protected boolean noTouch=false;
	protected Bitmap imgBackground;
	/**
	 * Updated from battery broadcasts by mBatteryReceiver.
	 */
	protected boolean ischarge;
	protected int power;
	/**
	 * "phone", "note", "camera" or "browser" selects an app to open in exitLock; null or any other
	 * value opens nothing.
	 */
	protected String intoInterface=null;

	public BaseView(Context context) 
	{
		super(context);
		if(soundPool!=null)
		{
			soundPool.release();
		}
		// Allows up to 10 simultaneous streams, played on the ring stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
	}
	
	/**
	 * 载入背景图
	 */
	protected void loadBackgroundImage()
	{		
		Bitmap bitmap = null;
		
		//读取设置
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// "getImage" picks the source: 0 means the custom file, 1 the built-in background of the
		// chosen style. "itemSelected" indexes lockBgId, where indices 0 and 1 both map to
		// lock2_bg.
		int imgIndex = prefs.getInt("getImage", 1);
		int lockStyleIndex = prefs.getInt("itemSelected", 0);
		//锁屏样式背景id数组
		int []lockBgId = {R.drawable.lock2_bg, R.drawable.lock2_bg, R.drawable.lock3_bg, R.drawable.lock10_bg,
						  R.drawable.lock7_bg, R.drawable.lock4_bg,	R.drawable.lock1_bg, R.drawable.lock8_bg,
						  R.drawable.lock5_bg, R.drawable.lock6_bg, R.drawable.lock11_bg};
		if(imgIndex == 0){	//自定义图片
				bitmap = BitmapFactory.decodeFile("data/data/com.landalia.lock.cooeelocker/custom.jpg");
				// If the custom file cannot be decoded, the style background is used instead. The
				// preferences then record that the custom picture is gone: hasDelCustomPicture is
				// set, customPicture is removed, and the change is committed synchronously.
				if (bitmap == null) {
						bitmap = ((BitmapDrawable)getResources().getDrawable(lockBgId[lockStyleIndex])).getBitmap();
						//如果当前背景图被设置但不存在，则显示默认图片并做以下处理
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();					
						editor.putBoolean("hasDelCustomPicture", true);
						editor.remove("customPicture");
						editor.commit();	
				}
		}else if(imgIndex == 1){	//系统图片
			bitmap = ((BitmapDrawable)getResources().getDrawable(lockBgId[lockStyleIndex])).getBitmap();
		}
		
		// Each axis is scaled on its own to fill the view exactly, ignoring aspect ratio. For
		// example, a 480x800 bitmap on a 720x1280 view gives factors 1.5 and 1.6. The view must
		// already be laid out so that both sizes are nonzero.
		float scaleWidth = (float)getWidth() / bitmap.getWidth();
		float scaleHeight = (float)getHeight() / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		imgBackground = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);	
		
	}
	
	public void onViewCreate()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
		// once.
		getContext().registerReceiver(mBatteryReceiver,filter);
	}
	
	public void onViewResume()
	{
		
	}
	
	public void onViewPause()
	{
		
	}
	
	public void onViewDestroy()
	{
		// Must pair with onViewCreate, because unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		getContext().unregisterReceiver(mBatteryReceiver);
	}
	
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
                String action= intent.getAction();
                if(action.equals(Intent.ACTION_BATTERY_CHANGED))
                {
                	// Raw "level" extra, 0 when missing.
                	power= intent.getIntExtra("level",0);
                	// Only the charging status counts; full, discharging or unknown all read as
                	// not charging.
                	if(intent.getIntExtra("status",BatteryManager.BATTERY_STATUS_UNKNOWN)== BatteryManager.BATTERY_STATUS_CHARGING)
                	{
                		ischarge=true;
                	}
                	else
                	{
                		ischarge=false;
                	}
                }
            }
    };
    
	public void exitLock()
	{
		Context context = getContext();
		
		Intent intent = new Intent();
		// The unlock is announced with this app-specific broadcast before any target app opens.
		intent.setAction("com.landalia.action.DISABLE_SYSLOCK");
		((Activity) context).sendBroadcast(intent);
		
		
		if(context instanceof Activity)
		{	
            if(intoInterface!=null)
            {
            	if(intoInterface.equals("phone"))
            	{
            		Intent intent2 = new Intent(Intent.ACTION_DIAL);
            		context.startActivity(intent2);
            	}
            	else if(intoInterface.equals("note"))
            	{
            		Intent intent2 = new Intent(Intent.ACTION_MAIN);
        			intent2.setType("vnd.android-dir/mms-sms");
        			context.startActivity(intent2);
            	}
            	else if(intoInterface.equals("camera"))
            	{
            		Intent intent2 = new Intent(Intent.ACTION_CAMERA_BUTTON);
                	// The camera is reached by broadcasting a camera-button key-down event rather
                	// than by starting an activity.
                	KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);
                	intent2.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                	context.sendBroadcast(intent2);
            	}
            	else if(intoInterface.equals("browser"))
            	{
            		Intent intent2 = new Intent();
            		intent2.setAction(Intent.ACTION_VIEW);
            		Uri content_url = Uri.parse("http://www.google.com");
            		intent2.setData(content_url);			
        			context.startActivity(intent2);
            	}
            }

			
			// The background reference is dropped before finishing so the scaled bitmap can be
			// collected; System.gc then requests a collection.
			imgBackground=null;
			((Activity)context).finish();
			System.gc();
		}
	}
}
