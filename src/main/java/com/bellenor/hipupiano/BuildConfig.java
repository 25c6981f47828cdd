package com.bellenor.hipupiano;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
