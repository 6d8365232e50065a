/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a list of markers that MapView draws (bottom
 * centre of the marker on the point). A tap on a marker calls onTap(index); any other tap on the
 * map calls onTap(point, mapView).
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
    private final Drawable defaultMarker;
    protected final MapView mapView;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public OverlayItem getItem(int index) {
        return items.get(index);
    }

    Drawable markerOf(OverlayItem item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    /** A marker was tapped; true when handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** The map was tapped away from the markers; true when handled. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
