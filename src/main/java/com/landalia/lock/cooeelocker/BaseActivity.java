/*
 * Base activity for lock screens. It hosts a BaseView and forwards the resume, pause and destroy
 * callbacks to it. Unless noShieldKey is set, it tries to keep the user on the lock screen in
 * three ways: it collapses the status bar on focus changes, sets the window to the keyguard dialog
 * type, and consumes hardware keys. Subclasses set noShieldKey before the window attaches, and
 * call setLockViewAndCallCreate with their view.
 */
package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class BaseActivity extends Activity {
	/**
	 * Null until setLockViewAndCallCreate runs, which is why each lifecycle forward checks it
	 * first.
	 */
	protected BaseView mLockView;
	/**
	 * When true, every shielding step is skipped: status bar collapse, keyguard window type and
	 * key interception.
	 */
	protected boolean noShieldKey=false;
	
	public void setLockViewAndCallCreate(BaseView v)
	{
		mLockView = v;
		// The view's create hook runs before setContentView attaches it.
		mLockView.onViewCreate();
		setContentView(v);
	}
	
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		
		if(!noShieldKey)
		{
		try
		{
		// Calls the hidden StatusBarManager.collapse through reflection; any failure, such as a
		// missing class or method or a denied permission, is only logged.
		Object service = getSystemService("statusbar");
		Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
		Method collapseMethod = statusbarManager.getMethod("collapse");
		collapseMethod.invoke(service);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		}	
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Forces a non-fullscreen window on each resume so the status bar stays shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(mLockView!=null)
		{
			mLockView.onViewResume();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mLockView!=null)
		{
			mLockView.onViewPause();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Lets the view unregister its battery receiver before the activity's own teardown.
		if(mLockView!=null)
		{
			mLockView.onViewDestroy();
		}
		super.onDestroy();
	}
	
	
	@Override
	public void onAttachedToWindow() 
	{	
		if(!noShieldKey)
		{
		// Set before super.onAttachedToWindow so the type applies as the window attaches.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);	
		}
		
		super.onAttachedToWindow();
		}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(!noShieldKey)
		{
		AudioManager mgr=(AudioManager)getSystemService(AUDIO_SERVICE);
		// Back, camera and menu are consumed with no action. Volume keys are also consumed, but
		// they still step music volume by one with no UI shown (flag 0). Any other key gets
		// default handling.
		switch (event.getKeyCode()) 
		{
		case KeyEvent.KEYCODE_BACK:
				return	 true;
		case KeyEvent.KEYCODE_CAMERA:
				return	 true;
		case KeyEvent.KEYCODE_MENU: 
				 return true;
		case KeyEvent.KEYCODE_VOLUME_UP: 
		          mgr.adjustStreamVolume
		           (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
					return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN: 
		          mgr.adjustStreamVolume
		           (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
					return true;
					
		default : return super.onKeyDown(keyCode, event) ;
		}
		}
		else
		return super.onKeyDown(keyCode, event);
	}
	
	 @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		
		if(!noShieldKey)
		{
		// Volume key-ups are consumed to match the key-downs consumed in onKeyDown.
		switch (event.getKeyCode()) 
		{
		case KeyEvent.KEYCODE_VOLUME_UP: 
					 return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN: 
					 return true;
		default : return super.onKeyUp(keyCode, event) ;
		}
		}
		else
		return super.onKeyUp(keyCode, event) ;
	}

}
