/*
 * Creates an activity that passes a new Lock3Screen to the base class as its lock view.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock3Activity extends BaseActivity { 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setLockViewAndCallCreate(new Lock3Screen(this));
	}
}
