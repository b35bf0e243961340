/*
 * Runs a set of background jobs each time the service is started: it takes location fixes, fetches
 * the advert list and its images, uploads saved running records, checks for a forced update,
 * uploads log files, and copies speech data from assets. Most network jobs are asynchronous HTTP
 * calls. Their callbacks delete the matching local file once the server accepts it, so anything
 * that fails stays on disk for the next start. A forced update downloads the APK over Wi-Fi only
 * and installs it only after its package name and signatures match the running app. Location state
 * is shared between initLocation and onReceiveLocation through locationClient and the left
 * counter.
 */
package com.zu.caeexpo.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.AD;
import com.zu.caeexpo.bll.entity.ADResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.RunningInformation;
import com.zu.caeexpo.bll.entity.UserRunningResult;
import com.zu.caeexpo.bll.entity.VersionResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.ProgressNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StopSelfService extends Service implements BDLocationListener {
	public LocationClient locationClient;
	private BDLocation bdLocation;
	/**
	 * Counts down accepted fixes only. At 0 the client is stopped and nulled, so with a 5000 ms
	 * scan span location ends after three accepted results. Each start sets it back to 3.
	 */
	private int left = 3; //定位3次就不再定位了

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the service. Only the two Wi-Fi state values show a message; every other value just reaches
	 * the superclass.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WifiManager.WIFI_STATE_DISABLED:
				Utils.showError("Const.WIFI_STATE_DISABLED");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				Utils.showError("Const.WIFI_STATE_ENABLED");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		initLocation();// 定位
		initAdvertDownloader(); //启动广告下载器
		initRunningUploader(); //启动跑步数据上传器
		initApkDownloader(); //启动APK下载
		initLogUploader(); //启动BUG日志上传器
		initTTSFile();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation calls onStart, which is where the jobs run.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The client may already be null here after the location countdown has finished.
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	// ###################################################################################
	/**
	 * 拷贝语音资源文件到手机
	 */
	private void initTTSFile() {
		Utils.copyFromAssetsToSdcard(false, "bd_etts_speech_female.dat",
				"/sdcard/CAEEXPO/baiduTTS/bd_etts_speech_female.dat");
		Utils.copyFromAssetsToSdcard(false, "bd_etts_text.dat",
				"/sdcard/CAEEXPO/baiduTTS/bd_etts_text.dat");
	}
	// ###################################################################################
	
	/**
	 * 上传BUG日志
	 */
	private void initLogUploader() {
		File dir = new File("/sdcard/CAEEXPO/log/");
		if (dir.exists()) {
			try {
				// If listFiles returns null the loop throws, and the outer catch ends the whole
				// upload quietly.
				File[] files = dir.listFiles();
				for(final File file : files){
					// Each file gets its own callback that captures that file, so a success reply
					// deletes only the log it uploaded, and a failure leaves it for a later start.
					OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
						public void onFailure(Request request, IOException e) {

						}
						public void onResponse(String response) {
						try {
							file.delete();
						} catch (Throwable e) {
						}}};
					// Uploads only on Wi-Fi; other logs stay on disk.
					if(Utils.getNetType(StopSelfService.this)==ConnectivityManager.TYPE_WIFI){
						Http.uploadLog(file, callback);
					}
				}
			} catch (Throwable localError) {
			}
		}		
	}

	/**
	 * 下载APP
	 */
	private void initApkDownloader() {
		OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
			public void onFailure(Request request, IOException e) {

			}

			public void onResponse(String response) {
				try {
					VersionResult vr = Utils.fromJson(response,
							VersionResult.class);
					// Only an update marked is_force == 1 starts a download; a missing data object
					// or any other flag value does nothing.
					if (vr.getRes() == Result.SUCCESS && vr.getData() != null
							&& vr.getData().getIs_force() == 1) {
						downloadApk(vr.getData().getUrl());
					}
				} catch (Throwable e) {
				}
			}
		};
		try {
			// Any error while reading the version name or sending the request is swallowed, so the
			// update check is simply skipped.
			String ver = Utils.getVersionName();
			Http.version(ver,callback);
		} catch (Throwable e) {
		}
	}

	/**
	 * 下载并安装APK
	 * @param url
	 */
	private void downloadApk(final String url){
		// The callback runs on an OkHttp worker thread, so the notification is updated from off
		// the main thread.
		OkHttpClient client = new OkHttpClient();
		final ProgressNotification notification = new ProgressNotification(
				"更新版本", "下载安装包中...");
		Request request = new Request.Builder().url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				notification.notify("下载失败");
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				try {
					is = response.body().byteStream();
					// File name comes from the URL; the temp directory is made when missing.
					File file = new File("/sdcard/CAEEXPO/temp/", Utils.getUrlFileName(url));
					file.getParentFile().mkdirs();
					// contentLength can be -1 when the server sends no length, and that value is
					// passed to the notification unchanged.
					long total = response.body().contentLength();
					long current = 0;
					boolean isError = false;
					notification.notify(total, current);
					fos = new FileOutputStream(file);
					while ((len = is.read(buf)) != -1) {
						// Checked before writing each 2048-byte chunk. When the network is not Wi-Fi,
						// writing stops, the partial file is kept and nothing is installed.
						if(Utils.getNetType(StopSelfService.this)!=ConnectivityManager.TYPE_WIFI){
							isError = true;
							notification.notify("网络中断");
							break;
						}else{
							fos.write(buf, 0, len);
							current += len;
							notification.notify(total, current);
						}
					}
					// Runs after a normal end or a break, so a partial file has its written bytes
					// flushed before the streams close in finally.
					fos.flush();
					if (!isError) {
						// Installation happens only when the whole body was written and
						// hasSameSignature passes; a failed check deletes the file.
						if (hasSameSignature(file)) {
							notification.notify("下载完成");
							Utils.installApk(file);
						} else {
							notification.notify("下载失败");
							file.delete();
						}
					}
				} catch (IOException e) {
					notification.notify("下载失败");
				} finally {
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
						}
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
						}
				}
			}
		});
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, names this app's
	 * package, and its signature array equals the installed one element by element. For example,
	 * an APK built for another package returns false before the installed signatures are even
	 * read.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动跑步信息上传器
	 */
	private void initRunningUploader(){
		// With no network, nothing is sent and every record stays on disk.
		if (!Utils.isNetworkConnected(this)) return;
		List<RunningInformation> list = RunningInformation.loadFromDir();
		for(final RunningInformation item : list){
			OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
				public void onFailure(Request request, IOException e) {}
				public void onResponse(String response) {
					try {
						UserRunningResult result = Utils.fromJson(response, UserRunningResult.class);
						// The record file is removed only on a SUCCESS result; any other result or
						// a parse error keeps it for the next start.
						if(result.getRes()==Result.SUCCESS){
							item.deleteFile();
						}
					} catch (Throwable e) {}
				}
			};
			Http.userRunning(item, callback);
		}
	}

	/**
	 * 启动定位
	 */
	private void initLocation() {
		// On a repeat start the old client is stopped before the new one replaces it, and the
		// countdown is reset so the new client gets its own three fixes.
		if (locationClient != null) {
			locationClient.stop();
		}
		left = 3;
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(this);
		LocationClientOption opt = new LocationClientOption();
		// LocationMode.Hight_Accuracy：高精度；
		// LocationMode. Battery_Saving：低功耗；
		// LocationMode. Device_Sensors：仅使用设备；
		opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); 
		opt.setCoorType("bd09ll");// 设置返回值的坐标类型。
		opt.setIsNeedAddress(true); //是否需要地址信息
		opt.setIgnoreKillProcess(false); // stop时杀死定位进程
		opt.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		locationClient.setLocOption(opt);
		// Fixes then arrive about every 5000 ms in onReceiveLocation on this service.
		locationClient.start();
	}

	/**
	 * 启动广告下载器
	 */
	private void initAdvertDownloader() {
		OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					ADResult rs = Utils.fromJson(response, ADResult.class);
					// The list is saved before the images are fetched, and only when the server
					// returns SUCCESS with a non-empty array.
					if (rs.getRes() == Result.SUCCESS) {
						if (rs.getData() != null && rs.getData().length > 0) {
							Utils.writeAdverts(rs);
							downloadAdverts(rs);
						}
					}
				} catch (Throwable e) {
				}
			}
		};
		Http.ad(1, callback);
	}

	private void downloadAdverts(ADResult rs) {
		final AD[] array = rs.getData();
		OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {

			}
		};
		for (AD ad : array) {
			try {		
				// Any existing file with the same name is deleted first so that the download
				// writes a fresh copy. The shared callback ignores both outcomes, and one failing
				// advert does not stop the others.
				File file = new File("/sdcard/CAEEXPO/advert/", Utils.getUrlFileName(ad.getImage()));
				if(file.exists()){
					file.delete();
				}
				OkHttpClientManager.downloadAsyn(ad.getImage(),"/sdcard/CAEEXPO/advert/",callback);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix or one of another type clears the cached location but does not count toward
		// the three fixes.
		if (location == null) {
			if (bdLocation != null) {
				bdLocation = null;
			}
		} else {
			int type = location.getLocType();
			if (type == BDLocation.TypeGpsLocation /* 定位结果来自GPS */ 
					|| type == BDLocation.TypeNetWorkLocation /* 网络定位结果 */
					|| type == BDLocation.TypeOffLineLocation /* 离线定位结果 */) {
				try {
					bdLocation = location;
					// City, address and coordinates are published to SingleInstance for the rest
					// of the app to read.
					SingleInstance.setLocationCity(location.getCity());
					SingleInstance.setLocationAddress(location.getAddrStr());
					SingleInstance.setLocationLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
					// If any setter above throws, the catch skips this decrement, so that fix is
					// not counted.
					left -- ;
					if(left == 0){
						locationClient.stop();
						locationClient = null;						
					}
				} catch (Exception e) {
				}
			} else {
				if (bdLocation != null) {
					bdLocation = null;
				}
			}
		}
	}

}
