package com.pelronor.android.service;

import android.app.Activity;

/**
 * One per process, handed to every screen by BaseActivity, as DataBaseHelper is. No screen draws
 * through it yet.
 */
public class BitmapHelper {
	private static BitmapHelper instance;

	private BitmapHelper() {
	}

	public static BitmapHelper getInstance(Activity context) {
		if (instance == null) {
			instance = new BitmapHelper();
		}
		return instance;
	}
}
