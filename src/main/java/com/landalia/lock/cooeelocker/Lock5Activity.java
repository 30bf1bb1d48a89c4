/*
 * Creates a Lock5Screen for this activity and hands it to setLockViewAndCallCreate during
 * onCreate.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock5Activity extends BaseActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLockViewAndCallCreate(new Lock5Screen(this));
    }
}
