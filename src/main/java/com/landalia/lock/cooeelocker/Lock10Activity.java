/*
 * Builds a lock activity that passes a new Lock10Screen to the base class setup.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock10Activity extends BaseActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setLockViewAndCallCreate(new Lock10Screen(this));
    }
}
