package com.pelronor.android.util;

import android.content.Context;

/**
 * App-wide settings held once per process. Demo mode (answers from DemoService instead of the
 * server) stays off: nothing in the app turns it on.
 */
public class Common {
	private static Common instance;
	private Context context;
	private boolean isDemo = false;

	private Common(Context context) {
		this.context = context;
	}

	public static Common getInstance(Context context) {
		if (instance == null) {
			instance = new Common(context);
		}
		return instance;
	}

	public static Common getInstance() {
		return instance;
	}

	public boolean getIsDemo() {
		return isDemo;
	}
}
