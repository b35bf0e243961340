/*
 * Connects a Baidu MapView to a Baidu LocationClient so that the device's position is drawn on the
 * map. The constructor turns on the map's my-location layer and sets up the client, but no fixes
 * arrive until start() is called. Each fix goes to the inner listener, which pushes it to the map
 * as my-location data; on the first fix only, it also animates the camera there at zoom 18.
 * onDestroy() stops the client and turns the layer off.
 */
package com.zu.caeexpo.bll;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图对接
 */
public class Locator {
    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;
    private MapView mMapView = null;
    /**
     * 地图相关
     */
    private BaiduMap mBaiduMap = null;
    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * Cleared by the first non-null fix, so the camera moves only once. Later fixes update the
     * marker without recentring.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Only wires things up. The listener is registered here, but fixes come only after start()
     * runs the client.
     */
    public Locator(Context context, MapView mapView) {
        mMapView = mapView;
        mBaiduMap = mapView.getMap();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll asks the SDK for Baidu's own latitude/longitude system, the same one the BaiduMap
        // draws in, so each fix can be handed to the map as is.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 1000 ms, so onReceiveLocation runs about once a second while
        // the client is started.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
    }

    public void start() {
        mLocClient.start();
    }

    /**
     * 监听函数，有新位置的时候，更新到地图上
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The accuracy radius comes from each fix. The heading is set to 100 degrees whatever
            // the fix reports.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);

            // 照到地图上
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Stops the periodic fixes first, so no more callbacks push data, then hides the my-location
     * layer that the constructor enabled.
     */
    public void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
    }
}
