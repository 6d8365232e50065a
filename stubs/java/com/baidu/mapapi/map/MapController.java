/*
 * Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView, and switches
 * whether taps on the map are reported.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void enableClick(boolean enable) {
        mapView.clickEnabled = enable;
    }

    public float setZoom(float zoom) {
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
        mapView.invalidate();
        mapView.requestLayout();
        return mapView.zoom;
    }

    /** A null centre leaves the map where it is. */
    public void setCenter(GeoPoint center) {
        if (center != null) {
            mapView.center = center;
            mapView.invalidate();
            mapView.requestLayout();
        }
    }

    /** Moves straight to the point (the stand-in does not animate). */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
