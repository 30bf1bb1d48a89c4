/*
 * Runs a sticky background service that replaces the system keyguard with the app's LockActivity
 * and checks for app updates. When the "lockScreen" preference is on, enableLandaliaLock disables
 * the keyguard for non-system installs and registers receivers for screen-off, connectivity,
 * call-state and music-player broadcasts. disableLandaliaLock undoes both steps, and the
 * preference listener switches between the two as the setting changes. Update checks go through
 * judgeUpdate, which proceeds only when today's date differs from a stored date, then through an
 * AsyncTask that asks UpdateManager and posts a notification. A 12-hour handler loop and
 * connectivity changes call judgeUpdate again.
 */
package com.landalia.lock.cooeelocker;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

public class LockService extends Service{
	private KeyguardManager mKeyguardManager;
    private KeyguardLock mKeyguardLock;
    /**
     * Last play state reported by a music broadcast; each change is also committed to the
     * "playMp3" preference.
     */
    private boolean playMp3;
    private SharedPreferences sharedPrefer;
    /**
     * Set to true just before LockActivity is launched on screen-off; being static, it is shared
     * by every instance of the service in the process.
     */
    static boolean isOffOn=false;
	/**
	 * Bound to the thread that constructs the service, so handleMessage and the runnable run
	 * there; message 1 runs an update check only when a connected network exists.
	 */
	private Handler handler = new  Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1 :

            	if(IsHaveInternet(LockService.this)){
            		 judgeUpdate();
            	}

                break;
            default :
                break;
            }
        }

    };
    /**
     * Each run hands message 1 to the handler, so the network test and judgeUpdate run through
     * handleMessage rather than here.
     */
    Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			// 43200000 ms is 12 hours. The runnable reposts itself, so the update check
			// repeats every 12 hours until onDestroy removes it.
			handler.postDelayed(this, 43200000);   
		}
	};
    
    @Override
    public void onCreate() {
        super.onCreate();
        setForeground(true);
        sharedPrefer = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefer.registerOnSharedPreferenceChangeListener(mPreferListener);
        mKeyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock("lock");
        // With the preference on, a non-system install re-enables the keyguard, and
        // enableLandaliaLock then disables it again and registers the receivers.
        if (isPreferencesLockScreen()) {
            if(!isSystemApp())
            	mKeyguardLock.reenableKeyguard();
            enableLandaliaLock();
        }
        // The first timed check comes 12 hours after creation; the direct judgeUpdate call covers
        // startup and skips the network test that the handler applies.
        handler.postDelayed(runnable, 43200000);
        judgeUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 判断当前是否有可用网络
    public static boolean IsHaveInternet(final Context context) {
        try {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
            NetworkInfo info = manger.getActiveNetworkInfo(); // 获取网络状态
            return (info != null && info.isConnected());
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Runs UpdateManager.isUpdate off the main thread and posts the update notification on the
     * main thread when it returns true.
     */
    private class XmlTask extends AsyncTask<Void, Void, Boolean> {

        private  UpdateManager updateManager;
         
        /**
         * The UpdateManager is built on the thread that creates the task; only isUpdate runs in
         * the background.
         */
        public XmlTask () {
        	//创建UpdateManager时传入service
            updateManager = new UpdateManager(LockService.this);
        }

		@Override
        protected void onPreExecute() {

        }



        @Override
        protected Boolean doInBackground(Void... params) {
            // Exceptions are printed and treated as no update, so onPostExecute always gets a
            // non-null Boolean.
            try {
                if(updateManager.isUpdate()){
                	return true;
                }
            } catch (Exception e) { e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
        	
        	if(result)
        	{
        		addNotification();
        	}
            
            
        }
    }
    
	private void checkUpdate(){
		new XmlTask().execute();
	}
	
	
	/**
	 * Starts an update check whenever any part of today's date differs from the stored "year",
	 * "month" and "day" preferences; this class only reads those keys.
	 */
	private void judgeUpdate(){
	    Time curTime = new Time();
	    curTime.setToNow();
	    int cur_year = curTime.year;
	    // Time.month counts from 0, so January gives 0 and is compared as 1 to match a 1-based
	    // stored month.
	    int cur_month = curTime.month + 1;
	    int cur_day = curTime.monthDay;
	    SharedPreferences  sharedPrefer =  PreferenceManager.getDefaultSharedPreferences(this);
	    // With no stored keys the defaults are 1/1/1, which no current date matches, so the check
	    // runs.
	    int  record_year = sharedPrefer.getInt("year", 1);
	    int  record_month = sharedPrefer.getInt("month", 1);
	    int  record_day = sharedPrefer.getInt("day", 1);
	    
	    if(cur_year != record_year || cur_month != record_month || cur_day != record_day){
	    	checkUpdate();
	    }
	}
    
    
	/**
	 * Posts a notification with the default sound that opens LockScreenPreferenceActivity with
	 * extra "param" set to "service".
	 */
	private void addNotification(){
    	    NotificationManager notificationManager =    
    	    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);    
    	    Notification notification = new Notification();    
    	    notification.icon = R.drawable.logo;    
    	    notification.tickerText = getResources().getString(R.string.soft_need_update);
    	    notification.defaults = Notification.DEFAULT_SOUND;    
            notification.audioStreamType= Notification.STREAM_DEFAULT;  
    	    Intent notificationIntent = new Intent(this, LockScreenPreferenceActivity.class); 
    	    notificationIntent.putExtra("param", "service");
    	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);    
    	    notification.setLatestEventInfo(this, 
    	    getResources().getString(R.string.app_name),    
    	    getResources().getString(R.string.soft_check_update), contentIntent);    
    	    // Reusing id 1 makes each new update notification replace the previous one rather than
    	    // stack.
    	    notificationManager.notify(1, notification);  
    	
	}
    
    
    
    
   
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is ignored, so
        // the null intent of a restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    	 // Removing the listener and the runnable first stops preference changes and timed checks
    	 // from reaching a service being torn down.
    	 sharedPrefer.unregisterOnSharedPreferenceChangeListener(mPreferListener);
        handler.removeCallbacks(runnable);
        // The receivers exist only after enableLandaliaLock. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (isPreferencesLockScreen()) {
            disableLandaliaLock();
        }
        Log.d("LockService", "onDestroy");
        // Starts this service again from its own onDestroy, so a new instance runs onCreate and
        // restores the lock and timers.
        Intent localIntent = new Intent();
        localIntent.setClass(this, LockService.class); // 销毁时重新启动Service
        this.startService(localIntent);
        super.onDestroy();
    }

    private boolean isPreferencesLockScreen() {
        return sharedPrefer.getBoolean("lockScreen", false);
    }

    /**
     * The filter receives screen-off, connectivity, call-state and several music players'
     * broadcasts; the second receiver handles only the app's DISABLE_SYSLOCK action.
     */
    private void enableLandaliaLock() {
        if (!isSystemApp()) {
            mKeyguardLock.disableKeyguard();
        }
        IntentFilter mScreenFilter = new IntentFilter();
        mScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mScreenFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); //来电时
        mScreenFilter.addAction("com.android.music.metachanged");
        mScreenFilter.addAction("com.android.music.queuechanged");
        mScreenFilter.addAction("com.android.music.playbackcomplete");
        mScreenFilter.addAction("com.android.music.playstatechanged");
        mScreenFilter.addAction("com.htc.music.metachanged");
        mScreenFilter.addAction("com.htc.music.queuechanged");
        mScreenFilter.addAction("com.htc.music.playbackcomplete");
        mScreenFilter.addAction("com.htc.music.playstatechanged");
        mScreenFilter.addAction("com.miui.player.metachanged");
        mScreenFilter.addAction("com.miui.player.queuechanged");
        mScreenFilter.addAction("com.miui.player.playbackcomplete");
        mScreenFilter.addAction("com.miui.player.playstatechanged");
        mScreenFilter.addAction("com.sec.android.app.music.metachanged");
        mScreenFilter.addAction("com.sec.android.app.music.queuechanged");
        mScreenFilter.addAction("com.sec.android.app.music.playbackcomplete");
        mScreenFilter.addAction("com.sec.android.app.music.playstatechanged");
        registerReceiver(mScreenReceiver, mScreenFilter);
        IntentFilter mDisableFilter = new IntentFilter();
        mDisableFilter.addAction("com.landalia.action.DISABLE_SYSLOCK");
        registerReceiver(mDisableReceiver, mDisableFilter);
    }

    private void disableLandaliaLock() {
        if (!isSystemApp()) {
            mKeyguardLock.reenableKeyguard();
        }
        unregisterReceiver(mScreenReceiver);
        unregisterReceiver(mDisableReceiver);
    }

    /* 判断是否是系统应用 */
    private boolean isSystemApp() {
        // Returns false only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set in the
        // application flags; either flag alone makes the app count as a system app.
        if (((this.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                && ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
            Log.d("LockService", "not SystemApp");
            return false;
        }
        Log.d("LockService", "isSystemApp");
        return true;
    }

    private BroadcastReceiver mDisableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Disabling and then enabling unregisters and re-registers both receivers and, for
            // non-system installs, re-enables and then disables the keyguard again.
            if (isPreferencesLockScreen()) {
                disableLandaliaLock();
                enableLandaliaLock();
            }
        }
    };

    /* 监听锁屏、网络变化和音乐播放状态的广播 */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	TelephonyManager mPhone =(TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        	int callState =mPhone.getCallState();
        	// During a ringing or active call every broadcast is ignored, so screen-off does not
        	// raise LockActivity over the call.
        	if(callState==TelephonyManager.CALL_STATE_OFFHOOK || callState ==TelephonyManager.CALL_STATE_RINGING){

        	}else{
                String actionName = intent.getAction();
                if (actionName.equals(Intent.ACTION_SCREEN_OFF)) {
                    if (isPreferencesLockScreen()) {
                        Intent mIntent = new Intent();
                        mIntent.setClassName("com.landalia.lock.cooeelocker","com.landalia.lock.cooeelocker.LockActivity");
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a receiver context rather than an activity.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        isOffOn=true;
                        context.startActivity(mIntent);
                    }

                }else if(actionName.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
                    NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Either mobile or Wi-Fi being connected is enough; judgeUpdate still applies
                    // its date test.
                    if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())){
                    judgeUpdate();
                    }
                }else if (!actionName.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                	// Players report play state under "playing" or "isplaying"; "playing" wins
                	// when present, and a missing key counts as not playing.
                	boolean hasPlayingKey = intent.hasExtra("playing");
                	boolean playing = false;
                	if(hasPlayingKey){
                		playing = intent.getBooleanExtra("playing", false);
                	}else{
                		playing  = intent.getBooleanExtra("isplaying", false);
                	}
                	
                	if(playing){
                		playMp3 = true;
                	}else{
                		playMp3 = false;
                	}
                	Editor editor = sharedPrefer.edit();
                	editor.putBoolean("playMp3", playMp3);
                	// The commit fires mPreferListener with key "playMp3", which it ignores
                	// because it acts only on "lockScreen".
                	editor.commit();
                }




        	}


        }
    };
    
    
    
    private OnSharedPreferenceChangeListener mPreferListener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only "lockScreen" changes matter: true enables the custom lock and false disables
            // it, each call registering or unregistering both receivers.
            if (key.equals("lockScreen")) {
                boolean isLocker = sharedPreferences.getBoolean("lockScreen", false);
                if (isLocker) {
                    enableLandaliaLock();
                } else {
                    disableLandaliaLock();
                }
            }
        }
    };
}
