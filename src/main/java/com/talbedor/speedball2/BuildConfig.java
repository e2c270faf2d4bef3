package com.talbedor.speedball2;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
