/*
 * Stand-in for the xutils view-injection helper. No class of this app carries injection
 * annotations, so there is nothing to inject; BaseActivity calls it after setContentView.
 */
package com.pelronor.xutils;

import android.app.Activity;

public class ViewUtils {
    public static void inject(Activity activity) {
    }
}
