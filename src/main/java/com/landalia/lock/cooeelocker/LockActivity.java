package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Trampoline that starts the activity for the chosen lock style, then finishes itself.
 */
public class LockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPrefer = PreferenceManager.getDefaultSharedPreferences(this);
		String selectStyle = sharedPrefer.getString("selectStyle", "Lock9Activity");
		// selectStyle must be a bare class name in this package. For example, "Lock2Activity"
		// becomes com.landalia.lock.cooeelocker.Lock2Activity. The default is Lock9Activity.
		String activityName = "com.landalia.lock.cooeelocker." + selectStyle;
		Intent mIntentActivity = new Intent();
		mIntentActivity.setClassName("com.landalia.lock.cooeelocker", activityName);
		mIntentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mIntentActivity);
		this.finish();
	}
}
