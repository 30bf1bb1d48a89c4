/*
 * Routes incoming broadcasts. Boot completion and user-present start LockService. CALL_INSIDELOCK
 * also starts it, adding a boolean extra keyed by that action string. The ENABLE and DISABLE
 * actions set the "lockScreen" preference, but only when the app is installed as a system app or
 * an updated one. isServiceRunning separately scans running services by class name.
 */
package com.landalia.lock.cooeelocker;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

public class StartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.d("StartReceiver", "ACTION_BOOT_COMPLETED");
			Intent ini = new Intent(context, LockService.class);
			ini.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(ini);
		} else if (action.equals(StaticClass.ENABLE_INSIDELOCK)) {
			Log.d("StartReceiver", "ENABLE_INSIDELOCK");
			// The preference is changed only if isSystemApp passes, so on an ordinary install this
			// broadcast has no effect; commit writes the value synchronously before onReceive
			// returns.
			if (isSystemApp(context)) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						context).edit();
				editor.putBoolean("lockScreen", true);
				editor.commit();
			}
		} else if (action.equals(StaticClass.DISABLE_INSIDELOCK)) {
			Log.d("StartReceiver", "DISABLE_INSIDELOCK");
			if (isSystemApp(context)) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						context).edit();
				editor.putBoolean("lockScreen", false);
				editor.commit();
			}
		}
		else if(action.equals(StaticClass.CALL_INSIDELOCK)) {
			Log.d("StartReceiver", "CALL_INSIDELOCK");
			Intent ini = new Intent(context, LockService.class);
			ini.putExtra(StaticClass.CALL_INSIDELOCK, true);
			ini.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(ini);
		}
		// This check sits outside the else-if chain, but USER_PRESENT matches none of the earlier
		// actions, so at most one branch runs per broadcast.
		if (action.equals(Intent.ACTION_USER_PRESENT)) {
        	Intent ini = new Intent(context, LockService.class);
			ini.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(ini);
        }
	}

	private boolean isSystemApp(Context ctx) {
		boolean flag = false;
		// FLAG_UPDATED_SYSTEM_APP marks a system app updated over its preinstalled copy, which
		// counts as a system app here too.
		if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0
				|| (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			flag = true;
			Log.d("StartReceiver", "isSystemApp");
		} else {
			Log.d("StartReceiver", "not SystemApp");
		}
		return flag;
	}

	public boolean isServiceRunning(Context ctx, String serviceName) {
		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		// An empty list returns false at once; otherwise names are compared with
		// ComponentName.getClassName, so serviceName must be the fully qualified class name.
		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
