/*
 * Activity that installs a new Lock4Screen as its lock view on creation.
 */
package com.landalia.lock.cooeelocker;

import android.os.Bundle;

public class Lock4Activity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setLockViewAndCallCreate(new Lock4Screen(this));
	}
}
