/*
 * Tracks a run. onCreate sets a repeating wake-up alarm and builds the location client.
 * beginLocation starts a fresh RunningInformation and the client, MyLocationListener filters GPS
 * fixes into its point list, and endLocation or cancelLocation closes the run. isStarted means the
 * client was started for a run; isRunning means a point has been accepted since then.
 */
package com.zu.caeexpo.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.RunningInformation;

import java.util.List;

/**
 * Records a run as GPS points through the Baidu location client. It exposes itself through a
 * static instance from creation until destruction.
 */
public class RouteRecordService extends Service {
	private LocationClient mLocationClient;
	private MyLocationListener myListener;
    /**
     * Milliseconds between location requests, handed to the client's options in onCreate.
     */
    private int scanSpan = 5000;
	private boolean isStarted;
	private boolean isRunning;

	RunningInformation runningInformation;
	RouteRecordServiceEventListener routeRecordServiceEventListener;

	public RunningInformation getRunningInformation() {
		return runningInformation;
	}

	public RouteRecordServiceEventListener getRouteRecordServiceEventListener() {
		return routeRecordServiceEventListener;
	}

	public void setRouteRecordServiceEventListener(
			RouteRecordServiceEventListener routeRecordServiceEventListener) {
		this.routeRecordServiceEventListener = routeRecordServiceEventListener;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Error code passed to onRunningError when a fix reports a speed above 40.
	 */
	public static final int SPEED_TOO_FAST = 1;

	/**
	 * Returns null until onCreate has run, and again once onDestroy has.
	 */
	public static RouteRecordService getInstance() {
		return instance;
	}

	static RouteRecordService instance;

	public interface RouteRecordServiceEventListener {
		void onReceiveLocation(BDLocation location);

		void onRecord(LatLng point);

		void onRunningError(int errorType, String errorMessage);
	}

	public RouteRecordService() {
	}

	/**
	 * Must follow onCreate, which creates mLocationClient; a second call while a run is started
	 * keeps the current run instead of replacing it.
	 */
	public void beginLocation() {
		if (!isStarted) {
			runningInformation = RunningInformation
					.buildInstance(SingleInstance.getUser().getId(),
							Utils.getCurrentDate());
			mLocationClient.start();
			isStarted = true;
		}
	}

	/**
	 * Discards the run's points but leaves runningInformation in place; it can run before any
	 * start because each step checks for null.
	 */
	public void cancelLocation()
	{
		if(this.runningInformation!=null)
		{
			runningInformation.clearPoint();
		}

		if(mLocationClient!=null)
		{
			mLocationClient.stop();
		}

		isStarted = false;
		isRunning = false;
	}

	/**
	 * Only a started run gets its end date and distance; a call when no run is started just clears
	 * isRunning.
	 */
	public void endLocation() {
		if (isStarted) {
			mLocationClient.stop();
			runningInformation.setEndDate(Utils.getCurrentDate());
			runningInformation.setMiles(calcMiles(runningInformation
					.getPoints()));

			isStarted = false;
		}

		isRunning = false;
	}

	/**
	 * Sums straight-line legs between consecutive points in metres and returns kilometres: legs
	 * A-B of 300 m and B-C of 450 m give 750 / 1000 = 0.75, and fewer than two points give 0.
	 */
	private double calcMiles(List<LatLng> points)
	{
		if (points.size() <= 1)
		{
			return 0;
		}
		double distance = 0;
		for (int i = 0; i < points.size() - 1; i++)
		{
			distance += Math.abs(DistanceUtil.getDistance(points.get(i),
					points.get(i + 1)));
		}
		return distance / 1000;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The alarm is registered before the client is built, and instance is published last, so
		// getInstance never returns a half-built service.
		initWakeupAlarm();
		initLocation(LocationClientOption.LocationMode.Hight_Accuracy, "bd09ll",
                scanSpan, true);

		instance = this;
	}

	// 注册唤醒闹钟
	private void initWakeupAlarm() {
		// Any failure while setting the alarm is swallowed, so onCreate still goes on to build the
		// location client.
		try {
			Intent alarmIntent = new Intent("ELITOR_CLOCK");
			alarmIntent.putExtra("msg", "你该打酱油了");
			// 创建PendingIntent
			wakeupIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// 周期性闹钟
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					1000, wakeupIntent);
		} catch (Throwable e) {
			;
		}
	}

	/**
	 * 定时处理的Intent
	 */
	private PendingIntent wakeupIntent;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancelLocation clears the run's points, so a finished run's data must be read before the
		// service is destroyed.
		cancelLocation();
		cancelWakeupAlarm();

		runningInformation = null;
		mLocationClient = null;
		instance = null;
	}

	// 取消闹钟定时唤醒
	private void cancelWakeupAlarm() {
		try {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(wakeupIntent);

		} catch (Throwable e) {
			;
		}
	}

	private void initLocation(LocationClientOption.LocationMode locationMode, String coorType,
			int span, boolean openGps) {
		myListener = new MyLocationListener();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		/*
		 * 获取LocationClientOption对象,对其内部参数进行设置
		 */
		LocationClientOption option = new LocationClientOption();
		option.disableCache(true);// 禁止启用缓存定位
		option.setLocationNotify(true);
		option.setLocationMode(locationMode);// 设置定位模式
		// 设置是否打开gps
		option.setOpenGps(openGps);
		option.setCoorType(coorType);// 设置坐标类型
		option.setScanSpan(span);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息
		option.SetIgnoreCacheException(false);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListener implements BDLocationListener {

		/**
		 * Only fixes that were accepted as points are forwarded; rejected fixes reach no listener.
		 */
		private void raiseEvent(BDLocation location) {
			if (routeRecordServiceEventListener != null) {
				routeRecordServiceEventListener.onReceiveLocation(location);
			}
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Null fixes, fixes that arrive while no run is started, and fixes not from GPS
				// are all dropped.
				if(isStarted)
				{
					// 非GPS暂时被废弃 （待完善）
					if (location.getLocType() == BDLocation.TypeGpsLocation && isStarted) {
						// 只有GSP定位的情况才处理
						double routeLng = location.getLongitude();
						double routeLat = location.getLatitude();
						LatLng point = new LatLng(routeLat, routeLng);
						// The first GPS fix of a run is taken unconditionally and marks the run as
						// running.
						if (runningInformation.getPoints().size() == 0) {
							// 开始
							runningInformation.addPoint(point);

							isRunning = true;
							raiseEvent(location);
						} else
						{
							// 除了第一个点外的其他点
							// 计算当前点与最后一个点的距离
							LatLng lastPoint = runningInformation.getPoints()
									.get(runningInformation.getPoints().size() - 1);
							double distance = Math.abs(DistanceUtil
                                    .getDistance(point, lastPoint));
							// A later fix is kept only if it lies more than 0 m and less than 100
							// m from the last stored point. A rejected fix does not move that
							// reference point. With fixes 5000 ms apart, the 100 m limit equals 20
							// m/s.
							if (distance > 0 && distance < 100) {
								// 如果距离大于上一个点 并且在安全范围内（100米是一个很宽的范围）
								// 则加入点至runningInformation
								runningInformation.addPoint(point);

								isRunning = true;
								raiseEvent(location);
							}
							// Checked for every GPS fix after the first, whether or not that fix
							// was kept as a point.
							if (Math.abs(location.getSpeed()) > 40) {
								if (routeRecordServiceEventListener != null) {
									routeRecordServiceEventListener.onRunningError(
											SPEED_TOO_FAST, "跑步速度异常");
								}
							}
						}
					}
				}

			}
		}
	}
}
