/*
 * Gets a device position through the Baidu location SDK for list screens and hands it to
 * subclasses. onCreate sets up a LocationClient and its listener, and a subclass starts the client
 * itself. On the first GPS or network fix the listener looks up a code for the reported city name.
 * It passes latitude, longitude, address and city (the code, or the raw name when nothing matches)
 * to handleLoaciton, then stops the client. checkGps separately asks the user to turn on GPS when
 * that provider is off.
 */
package com.pelronor.android.ui.qzt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.qzt.bean.AA10a1;

import java.util.List;

public abstract class LocationBaseForJob extends ListViewBase{

	protected LocationClient locationClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationClient = ((AppContext)getApplication()).mLocationClient;  
        // initLocation overwrites the application client just read with a new client registered to
        // this activity.
        initLocation();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop(); // 停止定位
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initLocation(){
    	locationClient = new LocationClient(this);  
		locationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //高精度定位
        option.setCoorType("bd09ll");
        // Requests repeat every 5000 ms while the client runs, until the listener accepts a fix
        // and stops it.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.disableCache(true);
        locationClient.setLocOption(option);
    }
	
	/**
	 * 子类处理定位
	 * @param x
	 * @param y
	 * @param netAddress
	 * @param city
	 */
	protected void handleLoaciton(double x,double y,String netAddress,String city){
		//子类重载
	}
	
	protected void checkGps(){
		//校验GPS状态
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // This only checks the GPS provider, so network location can still work while the dialog
        // is shown.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gps){
        	showCustomDialog("提示", "您的GPS没有开启，为了更好的搜索周边的职位请开启GPS", "取消", "设置", new BaseActivity.DialogButtonClickListener() {
				
				@Override
				public void rightButtonClick(Dialog dialog,View view) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);   
			        // An app cannot switch GPS on itself, so the right button opens the system
			        // location settings for the user.
			        startActivity(intent);//用来设置GPS，无法直接开启   
				}
				
				@Override
				public void leftButtonClick(Dialog dialog,View view) {
					dialog.dismiss();
				}
			});
        }
    }
	
	/**
     * 定位时监听
     */
    public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				if (location.getLocType() == BDLocation.TypeGpsLocation// gps定位结果
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					double x = location.getLatitude(); // 纬度
					double y = location.getLongitude();// 经度
					String netAddress = location.getAddrStr();
					String city = location.getCity();
					StringBuffer sb = new StringBuffer();
					// 城市名中的单引号需转义
					sb.append("aaa100 = 'AAB301' and aaa103 = '").append(city == null ? null : city.replace("'", "''")).append("'");
					List<AA10a1> list = qureyCode(sb.toString());
					if (list != null && list.size() != 0) {
						// With an empty or null result the raw city name is kept.
						city = list.get(0).getAAA102();
					}
					// The subclass hook runs before the client stops, so a slow handleLoaciton
					// delays stopping.
					handleLoaciton(x,y,netAddress,city);
					locationClient.stop(); // 停止定位
				}else{
					// Retries happen only while the client is started, so no new request is made
					// once it is stopped.
					if (locationClient != null && locationClient.isStarted()) {// 定位请求
						locationClient.requestLocation();
					}
				}
			}
		}
		@Override
		public void onReceivePoi(BDLocation location) {
			
		}
	}

}
