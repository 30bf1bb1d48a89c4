/*
 * Device-admin receiver named by ControllerActivity; onReceive only delegates to the base class.
 */
package com.landalia.lock.cooeelocker;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class LandaliaPluslock extends DeviceAdminReceiver{

	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
	}
}
