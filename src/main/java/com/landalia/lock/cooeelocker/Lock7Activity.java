/*
 * Activity that creates a Lock7Screen and installs it as its lock view on creation.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock7Activity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLockViewAndCallCreate(new Lock7Screen(this));
	}
}
