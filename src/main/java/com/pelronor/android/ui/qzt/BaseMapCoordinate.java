/*
 * Lets a subclass activity pick a location by tapping a Baidu map that sits inside a scroll view.
 * A tap stores the point in latitude and logitude, prints the coordinates and replaces the single
 * marker in MyOverlay. flagMapState redraws the same state from those fields and centres the map
 * on it. Location requests start at creation, and moveToCenterCity moves to the reported position
 * unless hasLoacation is true.
 */
package com.pelronor.android.ui.qzt;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class BaseMapCoordinate extends LocationBase {
    protected MapView mapView = null;
    protected MapController mMapController = null;
    protected MKMapTouchListener mapTouchListener = null;
    protected GeoPoint currentPt = null;
    protected TextView tvMapInfo;
    /**
     * When true, moveToCenterCity no longer moves the map.
     */
    protected boolean hasLoacation;
    protected ScrollView scrollView;
    /**
     * Longitude in degrees of the chosen point; 0 means no point has been chosen, which
     * flagMapState checks.
     */
    protected double logitude;
    protected double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.bmapView);
        tvMapInfo = (TextView) findViewById(R.id.location);
        mMapController = mapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放
        mMapController.enableClick(true);
        mMapController.setZoom(14);
        mapView.setBuiltInZoomControls(true);

        initlistener();
        // Starting centre. GeoPoint takes integer microdegrees, so 30.663294 becomes 30663294.
        double cLat = 30.663294;
        double cLon = 104.073097;
        GeoPoint center = new GeoPoint((int) (cLat * 1E6), (int) (cLon * 1E6));
        mMapController.setCenter(center);
        initOverlay();

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // While a finger is on the map, the ScrollView is told not to intercept, so drags pan the
        // map; lifting the finger hands scrolling back. Returning false lets the map handle every
        // event itself.
        mapView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        isHome = false;
        startRequestLocation();
    }

    private void initlistener() {
        mapTouchListener = new MKMapTouchListener() {
            @Override
            public void onMapDoubleClick(GeoPoint point) {
            }

            @Override
            public void onMapLongClick(GeoPoint point) {
            }

            @Override
            public void onMapClick(GeoPoint point) {
                // A single tap is the only gesture that selects a point; double and long clicks
                // are ignored.
                currentPt = point;
                updateMapState();
            }
        };
        mapView.regMapTouchListner(mapTouchListener);
    }

    private MyOverlay myOverlay;

    private void initOverlay() {
        myOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_map), mapView);
        mapView.getOverlays().add(myOverlay);
    }

    @Override
    protected void moveToCenterCity() {
        if (hasLoacation) {
            return;
        }
        // gpsx goes into the latitude slot and gpsy into the longitude slot, each scaled to
        // microdegrees.
        mMapController.animateTo(new GeoPoint((int) (gpsx * 1e6), (int) (gpsy * 1e6)));
    }

    protected void initMapManager() {
        AppContext app = (AppContext) this.getApplication();
        // The manager lives on the application object and is created only once, so later
        // activities reuse it.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            app.mBMapManager.init(new AppContext.MyGeneralListener());
        }
    }

    public class MyOverlay extends ItemizedOverlay {

        public MyOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }
    }

    private void updateMapState() {
        // Converts back from microdegrees, so 104073097 becomes 104.073097; %f then prints six
        // decimals.
        logitude = currentPt.getLongitudeE6() * 1e-6;
        latitude = currentPt.getLatitudeE6() * 1e-6;

        String state = String.format("*招聘会地址\n经度 :%f 纬度:%f", logitude, latitude);
        tvMapInfo.setText(state);
        GeoPoint point = new GeoPoint((int) (latitude * 1e6), (int) (logitude * 1e6));
        OverlayItem item = new OverlayItem(point, "覆盖物1", "");
        // Clearing first keeps exactly one marker on the map.
        myOverlay.removeAll();
        myOverlay.addItem(item);
        mapView.refresh();
    }

    protected void flagMapState() {
        // Returns when either coordinate is exactly 0, that is, when no point has been picked or
        // set.
        if (logitude == 0 || latitude == 0)
            return;
        // Stopping the location client keeps later location fixes from moving the map away from
        // this point.
        locationClient.stop();
        mMapController.animateTo(new GeoPoint((int) (latitude * 1e6), (int) (logitude * 1e6)));
        String state = String.format("*招聘会地址\n经度 :%f 纬度:%f", logitude, latitude);
        tvMapInfo.setText(state);
        GeoPoint point = new GeoPoint((int) (latitude * 1e6), (int) (logitude * 1e6));
        OverlayItem item = new OverlayItem(point, "覆盖物1", "");
        myOverlay.removeAll();
        myOverlay.addItem(item);
        mapView.refresh();
    }

    @Override
    protected void onPause() {
        // The map is paused and destroyed before the activity's own callbacks run, while its state
        // is saved and restored after them.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }

}
