/*
 * Shows a Lock1Screen as this activity's lock view after the base setup.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock1Activity extends BaseActivity{
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setLockViewAndCallCreate(new Lock1Screen(this));
    }
	



}
