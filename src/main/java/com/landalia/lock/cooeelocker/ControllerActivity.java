/*
 * Invisible entry point that manages device-admin state for LandaliaPluslock and finishes at once.
 * Launched with the "fromPreference" extra, it toggles admin, removing it when active and
 * requesting it when not. Otherwise it locks the screen immediately if admin is active, or asks
 * for activation first.
 */
package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class ControllerActivity extends Activity
{
	private DevicePolicyManager  mDPM;
	private ComponentName        mDeviceAdminSample;
	/**
	 * Request code passed with the activation request.
	 */
	private static final int     RESULT_ENABLE    = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mDeviceAdminSample = new ComponentName(this, LandaliaPluslock.class);
	    // Read once here; both branches below choose their action from it.
	    boolean active = mDPM.isAdminActive(mDeviceAdminSample);
	    if(getIntent().getBooleanExtra("fromPreference", false))
		{
	    	if(active)
	    	{	    		
	    		mDPM.removeActiveAdmin(mDeviceAdminSample);
	    		finish();
	    	}
	    	else
	    	{
	    		getAdmin();	 
	    		finish();
	    	}
		}
	    else
	    {
	    	if(!active)
	    	{	    		
	    		getAdmin();	 
	    		finish();
	    	}
	    	else
	    	{
	    		// lockNow needs active admin, which this branch has just confirmed.
	    		mDPM.lockNow();
        		finish();
	    	}
	    }
	    
	}
	/**
	 * Opens the system screen to activate LandaliaPluslock as device admin, with the activationThat
	 * explanation.
	 */
	public void getAdmin()
	{					
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				this.getResources().getString(R.string.activationThat));
		startActivityForResult(intent, RESULT_ENABLE);
	}
}
