package com.landalia.lock.cooeelocker;

import android.os.Bundle;

/**
 * Lock screen activity that hosts Lock6Screen.
 */
public class Lock6Activity extends BaseActivity 
{
	  
    /** Called when the activity is first created. */  
    @Override  
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);
        // The screen view is attached through BaseActivity after the base onCreate has run.
        setLockViewAndCallCreate(new Lock6Screen(this));  
    }   
}
