package com.pelronor.android.ui.qzt;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
