package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class SetCodeActivity extends BaseActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setLockViewAndCallCreate is called.
        noShieldKey = true;
		setLockViewAndCallCreate(new SetCodeScreen(this));
    }
}
