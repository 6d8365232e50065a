/*
 * Holds the Baidu location service permission name as a compile-time constant.
 */
package com.pelronor.android.ui.qzt;

public final class Manifest {
    public static final class permission {
        public final static java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
