/*
 * Holds shared string constants for broadcast actions and preference keys, plus the default for
 * the lock-enabled flag.
 */
package com.landalia.lock.cooeelocker;

public class StaticClass {
	public static final String ENABLE_INSIDELOCK = "com.landalia.action.ENABLE_INSIDELOCK";
	public static final String DISABLE_INSIDELOCK = "com.landalia.action.DISABLE_INSIDELOCK";
	public static final String CALL_INSIDELOCK = "com.landalia.action.CALL_INSIDELOCK";
	public static final String BOOT_COMPLETE = "BOOT_COMPLETE";
	/**
	 * StartReceiver writes this same key as the literal "lockScreen" when enabling or disabling
	 * the lock.
	 */
	public static final String PREFER_LOCK_ENABLE = "lockScreen";
	public static final String LANDALIA_BACKLIGHT_OFF = "android.intent.action.LANDALIA_BACKLIGHT_OFF";
	public static final String COOEELOCK_OUT = "android.intent.action.LANDALIA.LOCK.OUT";
	public static final boolean DEFAULT_LOCK_ENABLE = false;
}
