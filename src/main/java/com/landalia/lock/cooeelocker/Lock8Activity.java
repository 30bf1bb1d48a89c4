/*
 * Activity that creates a Lock8Screen and installs it as its lock view on creation.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock8Activity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLockViewAndCallCreate(new Lock8Screen(this));
	}
}
