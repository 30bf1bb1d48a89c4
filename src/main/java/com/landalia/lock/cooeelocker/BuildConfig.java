package com.landalia.lock.cooeelocker;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
