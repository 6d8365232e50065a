/*
 * Shows a company's location on a Baidu map with one marker, and shows a popup with the company's
 * name and address when the marker is tapped. initialize makes sure the app-wide BMapManager
 * exists before the layout holding the MapView is inflated. onCreate then reads latitude,
 * longitude, name and address from the intent, centres the map and adds the marker overlay.
 * Coordinates are converted to integer microdegrees for GeoPoint. Pause, resume, destroy and saved
 * state are forwarded to the MapView from the matching activity callbacks.
 */
package com.pelronor.android.ui.qzt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.util.DensityUtil;

/**
 * 单位地址
 *
 */
public class JobUnitMap extends BaseActivity{
	static final String TAG = "JobUnitMap";
	
	/**
	 * Overlay holding the single marker. Its two tap handlers show and hide pop.
	 */
	private MyOverlay myOverlay;
	private PopupOverlay pop = null;
	private View popView;
	private TextView tvName;
	private TextView tvAddress;
	
	/**
	 * Kept as fields because initOverlay and MyOverlay.onTap rebuild the GeoPoint from them.
	 */
	private double latitude;
	private double longitude;
	private String comName;
	private String comAddress;
	
	private MapView mMapView = null;	
	private MapController mMapController = null;
	MKMapViewListener mMapListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// 地图初始化
		mMapView = (MapView)findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		GeoPoint point = null;
		Intent intent = getIntent();
		// Both lat and lng must be present. They arrive as strings and are parsed with
		// Double.valueOf, which throws on non-numeric text. Without them, point stays null and
		// latitude and longitude keep 0.0, which the marker and popup still use.
		if(intent.hasExtra("lat") && intent.hasExtra("lng")){
			Bundle bundle = intent.getExtras(); 
			latitude = Double.valueOf(bundle.getString("lat"));
			longitude = Double.valueOf(bundle.getString("lng"));
			comName = bundle.getString("name");
			comAddress = bundle.getString("address");
			// Multiplying by 1e6 and truncating to int gives microdegrees. For example, a latitude
			// of 30.5 becomes 30500000.
			point = new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6));	
		}
		
		mMapController.setCenter(point);	
		// popView and its text views are read only in MyOverlay.onTap, which runs after onCreate
		// has returned, so they can be inflated after the overlay is added.
		initOverlay();
        /**
         * 创建pop气泡图层
         */
        popView = LayoutInflater.from(this).inflate(R.layout.pop_cominfo_view, null);
        tvName = (TextView) popView.findViewById(R.id.com_name);
        tvAddress = (TextView)popView.findViewById(R.id.com_address);
	}

	/**
	 * 添加覆盖物
	 */
	private void initOverlay(){
		// The same drawable serves as the overlay's default marker and is also set on the item
		// itself.
		myOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		GeoPoint geoPoint = new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6));	
		OverlayItem overlayItem = new OverlayItem(geoPoint, "覆盖物1", "");
		overlayItem.setMarker(getResources().getDrawable(R.drawable.icon_marka));
		myOverlay.addItem(overlayItem);
		mMapView.getOverlays().add(myOverlay);		
		mMapView.refresh();
        /**
         * 创建一个popupoverlay
         */
        PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		};
		// pop is created with an empty click listener, so tapping the popup does nothing.
		// MyOverlay checks pop for null before hiding it.
		pop = new PopupOverlay(mMapView, popListener);
	}
	
	@Override
	protected Activity initialize() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		/**
		 * 使用地图sdk前需先初始化BMapManager.
		 * BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
		 * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
		 */
		AppContext app = (AppContext)this.getApplication();
		// Only the first map screen creates and initialises the shared manager on the application
		// object. Later screens reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init(new AppContext.MyGeneralListener());
		}
		
		setContentView(R.layout.job_unit_map);	
		
		setCustomTitleBar(R.drawable.header_back, "", 0, "单位地址", 0, "");

		return this;
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void onPause() {
		/**
		 * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		/**
		 *  MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		 */
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		/**
		 *  MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		 */
		mMapView.destroy();
		
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView's state is saved after the activity's own state, and it is restored in the
		// same order below.
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 覆盖物处理
	 *
	 */
	public class MyOverlay extends ItemizedOverlay{
		
		public MyOverlay(Drawable defaultMarker, MapView mapView){
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
            // Tapping the marker fills the popup with the intent's name and address. The popup is
            // shown at the company point, lifted by 30 dp converted to pixels for the screen
            // density.
            tvName.setText(comName);
            tvAddress.setText(comAddress);
            
            GeoPoint p = new GeoPoint((int)(latitude * 1e6), (int)(longitude * 1e6));
            pop.showPopup(popView,p,DensityUtil.dip2px(getApplicationContext(), 30));
			return true;
		}
		
		  @Override
		  public boolean onTap(GeoPoint pt, MapView mMapView) {
		   // A tap anywhere else on the map hides the popup and returns false, so the tap is not
		   // reported as handled.
		   if (pop != null) {
		    pop.hidePop();
		    mMapView.removeView(popView);
		   }
		   return false;
		  }
		
	}
	
}
