package com.elrora.androidplugin;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
