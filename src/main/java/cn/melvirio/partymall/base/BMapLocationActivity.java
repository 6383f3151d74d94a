/*
 * Base activity that ties a map SDK location client to the activity lifecycle and hands valid
 * fixes to subclasses. onCreate builds and configures the client, onStart starts it, and onResume
 * asks for a fix. onStop stops the client, and onDestroy stops it, unregisters the listener and
 * drops it. The client reports back through onReceiveLocation, which logs the result type and
 * keeps only GPS, network and offline successes that have coordinates. It packs each of those into
 * MyLocationData and passes both objects to the abstract onLocationSuccess.
 */
package cn.melvirio.partymall.base;

import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

/** 定位的封装根Activity
 * 注意需要在{@link #onLocationSuccess}中自己处理相关操作
 * */
public abstract class BMapLocationActivity extends BaseActivity implements BDLocationListener {

	/**
	 * 地图SDK定位客户端
	 */
	protected LocationClient mLocClient = null;
	/**
	 * 地图SDK定位客户端的定位参数
	 */
	protected LocationClientOption mLocOption = null;
	/**
	 * 设置定位客户端的定位间隔（秒）
	 */
	protected int mLocSecond = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so the client already exists while the base class sets
		// up. A subclass that changes mLocSecond or mLocOption must do so before this point, for
		// example in a field initializer.
		initLocation();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// The isStarted guard means a repeated onStart starts the client only once while it is
		// running.
		startLocation();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// onStart always runs before onResume, so after a normal start this asks for a fix on
		// every resume, in addition to the periodic scan.
		requestLocation();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Only stopping here keeps the client and its listener, so the next onStart can restart
		// them.
		stopLocation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destoryLocation();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/************************************ 百度地图定位相关方法 *****************************************/

	/** 初始化地图定位 */
	protected void initLocation() {
		// An existing client is reused, but the listener is registered on each call.
		if (mLocClient == null) {
			// 声明LocationClient类
			mLocClient = new LocationClient(this);
		}
		// 注册监听函数
		mLocClient.registerLocationListener(this);
		// An option set by a subclass is kept; the default one is built only when none exists.
		if (mLocOption == null) {
			mLocOption = initLocationOption();
		}
		mLocClient.setLocOption(mLocOption);
	}

	/** 初始化地图定位配置 */
	private LocationClientOption initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度模式
		option.setCoorType("bd09ll");// 可选，设置返回经纬度坐标类型，默认gcj02，gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
		option.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation
												// .getPoiList里得到
		option.setOpenGps(true);// 可选，默认false，设置是否使用gps
		// The scan span is in milliseconds: the default mLocSecond of 60 gives 60000, one request
		// a minute. mLocSecond is read only here, when the option is first built.
		option.setScanSpan(mLocSecond * 1000);// 设置发起定位请求的间隔时间
		option.disableCache(true);// 禁止启用缓存定位
		return option;
	}

	/** 开始定位 */
	protected void startLocation() {
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	/** 请求在线定位 */
	protected void requestLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	/** 请求离线定位 */
	protected void requestOfflineLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestOfflineLocation();
		}
	}

	/** 停止定位 */
	protected void stopLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/** 摧毁定位 */
	protected void destoryLocation() {
		// The null check makes repeated destroy calls do nothing. The client is stopped before its
		// listener is unregistered.
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.unRegisterLocationListener(this);
			// Clearing the field makes every other helper skip the client, and it lets a later
			// initLocation create a new one.
			mLocClient = null;
		}
	}

	/** 返回定位结果 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (null != location) {
			boolean isLocationSuccess = false;
			// 61：GPS定位结果，161：网络定位结果，66：离线定位结果，这三种属于有效定位
			int locType = location.getLocType();
			// Only cases 61, 161 and 66 set isLocationSuccess. Every other code, including
			// unlisted ones, only logs or falls through and leaves it false.
			switch (locType) {
			case 0:
				Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
				break;
			case 61:
				Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，GPS定位结果需要一定的搜星时间才能获得， "
						+ "连接网络的情况下会加速GPS定位速度");
				isLocationSuccess = true;
				break;
			case 161:
				Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
				isLocationSuccess = true;
				break;
			case 66:
				Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
				isLocationSuccess = true;
				break;
			case 167:
				Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
				break;
			case 63:
				Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
				break;
			case 67:
				Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
				break;
			case 62:
				Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， "
						+ "一般关闭飞行模式或者打开wifi就可以再次定位成功");
				break;
			case 65:
				Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
				break;
			case 68:
				Log.i("定位结果描述", "离线定位成功结果 ，已取消");
				break;
			default:
				break;
			}

			// A success code whose longitude or latitude equals Double.MIN_VALUE is treated as
			// having no position and is not delivered.
			if (isLocationSuccess && location.getLongitude() != Double.MIN_VALUE && location.getLatitude() != Double.MIN_VALUE) {// 定位成功
				// Radius, direction, coordinates, satellite count and speed are copied straight
				// from the fix into the map data.
				MyLocationData locData = new MyLocationData.Builder()
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.accuracy(location.getRadius()).direction(location.getDirection())
						.latitude(location.getLatitude()).longitude(location.getLongitude())
						.satellitesNum(location.getSatelliteNumber()).speed(location.getSpeed()).build();
				// The subclass receives both the raw fix, which carries address and POI details,
				// and the packed map data.
				onLocationSuccess(location, locData);
			}
		}
	}

	/** 当定位成功后回调处理实际结果 */
	public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);
}
