/*
 * Gets a one-off device position through the Baidu location SDK for the activities built on this
 * class. onCreate sets up a LocationClient and its listener, and a subclass calls
 * startRequestLocation to begin. The listener takes the first GPS or network fix, stores the
 * coordinates and address in the protected fields and stops the client. It then either saves and
 * shows the city (isHome true) or calls the moveToCenterCity hook, and onDestroy stops the client.
 */
package com.pelronor.android.ui.qzt;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelronor.android.base.BaseActivity;
import com.pelronor.android.ui.comm.common.Config;
import com.pelronor.android.ui.qzt.bean.AA10a1;

import java.util.List;

public abstract class LocationBase extends BaseActivity {

	// 定位相关
	protected LocationClient locationClient;
	protected double gpsx; // 纬度
	protected double gpsy; // 经度
	protected String netAddress; // 网络地址
	/**
	 * Selects the listener's branch: true sends the city to saveCityInfo, false calls
	 * moveToCenterCity instead.
	 */
	protected boolean isHome = true;//判断是否首页城市名称的定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application-wide client set here is replaced at once by the new client that
		// initLocation creates, so all later calls use that one.
		locationClient = ((AppContext)getApplication()).mLocationClient;  
        initLocation();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop(); // 停止定位
		}
		super.onDestroy();
	}
	
	private void initLocation(){
    	locationClient = new LocationClient(LocationBase.this);
		locationClient.registerLocationListener(new MyLocationListenner()); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位
		option.setCoorType("bd09ll");
		// While the client runs it repeats requests every 5000 ms, and the listener stops it after
		// the first GPS or network fix.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.disableCache(true);
		locationClient.setLocOption(option);
    }
	
	/**
	 * 开启定位请求
	 */
	protected void startRequestLocation() {
		locationClient.start(); // 定位SDK
		locationClient.requestLocation();
	}
	
	/**
	 * 保存定位的城市
	 * @param city
	 */
	private void saveCityInfo(String city){
		StringBuffer sb = new StringBuffer();
		// 城市名中的单引号需转义
		sb.append("aaa100 = 'AAB301' and aaa103 = '").append(city == null ? null : city.replace("'", "''")).append("'");
		List<AA10a1> list = qureyCode(sb.toString());
		if (list != null && list.size() > 0) {
			// Only the first matching row's AAA102 is stored. With no match nothing is saved,
			// LOCATION_FLAG is unchanged and the bar button keeps its text.
			Config.saveCityAAB301(list.get(0).getAAA102(), context);
			Config.saveCityDesc(city, context);
			Config.LOCATION_FLAG = true;
			leftBarButton.setText(city);
		}
	}
	
	/**
	 * 非首页定位成功后调用
	 */
	protected void moveToCenterCity() {
		// 子类可以重载此方法，收到定位通知后，改变自己的内容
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
					gpsx = location.getLatitude(); // 纬度
					gpsy = location.getLongitude();// 经度
					netAddress = location.getAddrStr();
					String city = location.getCity();
					// The client stops before the result is handled, so the city is processed once
					// for each startRequestLocation call.
					locationClient.stop(); // 停止定位
					if(isHome){
						saveCityInfo(city);
					}else{
						moveToCenterCity();
					}
				} else {
					// Other result types are retried only while the client is started, so a
					// stopped client gets no new request.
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
