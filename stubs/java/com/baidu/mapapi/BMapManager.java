/*
 * Stand-in for the Baidu map SDK's engine manager. There is no map engine or key server to reach:
 * init accepts and reports the key as valid (permission state 0).
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        listener.onGetPermissionState(0);
        return true;
    }
}
