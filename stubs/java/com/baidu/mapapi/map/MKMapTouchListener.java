/*
 * Stand-in for the Baidu map SDK's MKMapTouchListener: MapView reports taps on the map with the
 * GeoPoint under the finger.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface MKMapTouchListener {
    void onMapClick(GeoPoint point);

    void onMapDoubleClick(GeoPoint point);

    void onMapLongClick(GeoPoint point);
}
