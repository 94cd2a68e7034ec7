package com.smart.call.control.lite;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
