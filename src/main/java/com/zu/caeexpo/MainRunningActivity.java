/*
 * Records a run on a Baidu map. It asks RouteRecordService to start, and on Begin it checks the
 * network, GPS and service readiness, then waits up to 30 s for a first location fix. Fixes from
 * the service drive a small state machine: the first fix moves BeginBefore to Running, and each
 * later fix draws a segment and adds to the distance and speed readouts. Cancel, back and end
 * paths reset or freeze the screen through setStatus. Ending with recorded distance above zero
 * offers an upload, which saves the record to a file first and deletes it only after the server
 * reports success.
 */
package com.zu.caeexpo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.UserRunningResult;
import com.zu.caeexpo.common.BDTextToSpeech;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.ConfirmDialog;
import com.zu.caeexpo.controls.TimerTextView;
import com.zu.caeexpo.services.RouteRecordService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MainRunningActivity extends TopActivity {

    /**
     * Requests a start only when RouteRecordService has no static instance yet. When an instance
     * exists, serviceIsReady also stores it in service.
     */
    private void startService() {
        if (!serviceIsReady()) {
            Intent startIntent = new Intent(this, RouteRecordService.class);
            startService(startIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service may still be starting after this call, so service can stay null for a while;
        // Begin checks again through serviceIsReady before it uses service.
        startService();
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown, so the map and timer stay visible
        // during a run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Controls and the map are set up on a fresh start and on a restored instance alike.
        setContentView(R.layout.activity_main_running);
        initializeControls();
        findControls();
        initControlEvents();
        // findControls and initMapView both must run before any setStatus call, because setStatus
        // uses timerTextView, the text views and mBaiduMap.
        initMapView();
        topTitle.setText(this.getString(R.string.title_running_start));
    }

    MapView mMapView = null;

    void findControls() {
        btnRunningBegin = (Button) this.findViewById(R.id.btn_begin);
        btnRunningEnd = (Button) this.findViewById(R.id.btn_end);
        btnRunningCancel = (Button) this.findViewById(R.id.btn_cancel);
        txtRunningElapsed = (TextView) this.findViewById(R.id.txt_running_elapsed);
        txtRunningMiles = (TextView) this.findViewById(R.id.txt_running_miles);
        txtRunningSpeed = (TextView) this.findViewById(R.id.txt_running_speed);

        // setStatus starts, stops and resets this timer. It writes the elapsed time into
        // txtRunningElapsed.
        timerTextView = new TimerTextView(txtRunningElapsed);
    }

    void initControlEvents() {
        btnRunningBegin.setOnClickListener(onRunningBegin);
        btnRunningCancel.setOnClickListener(onRunningCancel);
        btnRunningEnd.setOnClickListener(onRunningEnd);
    }


    BaiduMap mBaiduMap;

    void initMapView() {
        mMapView = (MapView) this.findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // FOLLOWING mode keeps the camera on the location marker as new MyLocationData arrives;
        // zoom 17 is a street-level view.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().zoom(17.0f).build()));

        // Seeds the marker and camera with the last position kept by SingleInstance. When it is
        // null, the map keeps its default view until the first fix.
        LatLng location = SingleInstance.getLocationLatLng();
        if (location != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.latitude)
                    .longitude(location.longitude)
                    .build();
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(location);
            mBaiduMap.animateMapStatus(u);
        }
    }

    ConfirmDialog confirmDialog;
    RouteRecordService service;
    TimerTextView timerTextView;
    ProgressDialog waitDialog;

    Button btnRunningBegin;
    Button btnRunningEnd;
    Button btnRunningCancel;
    TextView txtRunningElapsed;
    TextView txtRunningMiles;
    TextView txtRunningSpeed;

    /**
     * Previous fix. The Running case joins it to the new point, and every callback overwrites it.
     */
    LatLng lastLatLng;
    /**
     * Partly transparent colour for the route segments. lineSize is the polyline width passed to
     * PolylineOptions.
     */
    int lineColor = 0xAA6087E1;
    int lineSize = 8;
    /**
     * Sum of DistanceUtil distances between fixes, shown divided by 1000. For example, a sum of
     * 2534.7 is displayed as "2.53".
     */
    double totalMiles = 0;

    private RouteRecordService.RouteRecordServiceEventListener routeRecordServiceEventListener
            = new RouteRecordService.RouteRecordServiceEventListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

            MyLocationData locData = new MyLocationData.Builder()
                    .longitude(point.longitude)
                    .latitude(point.latitude)
                    .build();
            mBaiduMap.setMyLocationData(locData);

            switch (runningStatus) {
                case BeginBefore:
                    // The first fix only switches to Running; it draws no segment. It still
                    // becomes lastLatLng below, so the run's first segment starts at this point.
                    setStatus(RunningStatus.Running);
                    break;
                case Running:
                    try {
                        // Each fix adds its own two-point polyline overlay. The mBaiduMap.clear
                        // calls in BeginBefore and Cancel remove all of them.
                        List<LatLng> points = new ArrayList<>();
                        points.add(lastLatLng);
                        points.add(point);
                        OverlayOptions ooPolyline = new PolylineOptions()
                                .width(lineSize)
                                .color(lineColor)
                                .points(points);
                        mBaiduMap.addOverlay(ooPolyline);

                        // Adds the straight-line distance of this one segment. For example, fixes
                        // 4.2 m apart add 4.2 to totalMiles.
                        totalMiles += Math.abs(DistanceUtil.getDistance(points.get(0), points.get(1)));
                        txtRunningMiles.setText(String.format("%.2f", totalMiles / 1000));
                        // Shows the speed reported with this fix, with two decimals and no unit
                        // conversion.
                        txtRunningSpeed.setText(String.format("%.2f", Math.abs(location.getSpeed())));

                    } catch (Exception e) {
                    }
                    break;
            }

            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(u);
            lastLatLng = point;
        }

        @Override
        public void onRecord(LatLng point) {

        }

        @Override
        public void onRunningError(int errno, String error) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            vibrate();
            BDTextToSpeech.getInstance()
                    .speak("检测到您的跑步速度异常,此次跑步终止", true);
            endRunning(false);
        }
    };


    // Gives up locating if no fix arrived within the timeout
    Runnable gpsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Acts only while the service reports started but not running; in every other case
                // the timeout does nothing. Throwables are swallowed, including those from a null
                // service or waitDialog.
                if (service.isStarted() && !service.isRunning()) {
                    BDTextToSpeech.getInstance()
                            .speak("定位超时,请到开阔无遮挡物的地方重试", true);
                    service.cancelLocation();
                    waitDialog.dismiss();
                }
            } catch (Throwable ex) {
            }
        }
    };
    /**
     * Created during activity construction on the main thread, so gpsRunnable is posted to and
     * runs on the main looper.
     */
    Handler handler = new Handler();

    private void vibrate() {
        try {
            // Four 200/400 pairs, 2400 ms in total, passed with false as the second argument.
            long[] pattern = {200, 400, 200, 400, 200, 400, 200, 400};
            Utils.vibrate(pattern, false);
        } catch (Throwable ex) {
        }
    }

    private View.OnClickListener onRunningBegin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: network, then GPS, then service. Each failure speaks and toasts
            // its own message and starts nothing.
            if (Utils.isNetworkConnected(MainRunningActivity.this)) {
                if (Utils.isGPSOpen()) {
                    if (serviceIsReady()) {
                        // Hands the service this screen's listener, replacing an earlier screen's.
                        service.setRouteRecordServiceEventListener(routeRecordServiceEventListener);

                        // Clears the map, timer and counters before locating begins, so a run
                        // after an earlier End starts from zero.
                        setStatus(RunningStatus.BeginBefore);
                        service.beginLocation();
                        BDTextToSpeech.getInstance()
                                .speak("正在通过GPS定位,请稍后", true);
                        waitDialog = Utils.wait(MainRunningActivity.this,
                                "正在通过GPS定位,请稍后...\n\n" +
                                        "注:为保证定位成功，请到开阔无遮挡物的地方",
                                false);
                        // Gives the first fix 30 s before gpsRunnable gives up; an earlier Begin's
                        // timeout is dropped.
                        handler.removeCallbacks(gpsRunnable);
                        // 30000 ms, so gpsRunnable checks the service 30 s after this Begin.
                        handler.postDelayed(gpsRunnable, 30000);
                    } else {
                        BDTextToSpeech.getInstance()
                                .speak("检测定位服务未准备完成,请稍后重试", true);
                        MainRunningActivity.this.showShortToast("检测定位服务未准备完成,请稍后重试");
                    }
                } else {
                    BDTextToSpeech.getInstance()
                            .speak("检测GPS未开启,请开启后重试", true);
                    MainRunningActivity.this.showShortToast("检测GPS未开启,请开启后重试");
                }
            } else {
                BDTextToSpeech.getInstance()
                        .speak("检测网络未开启,请开启后重试", true);
                MainRunningActivity.this.showShortToast("检测网络未开启,请开启后重试");
            }
        }
    };
    private View.OnClickListener onRunningEnd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // hand=true marks an end requested by the user, so a run with zero distance gets a
            // toast instead of the silent skip used on service errors.
            endRunning(true);
        }
    };
    private View.OnClickListener onRunningCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConfirmDialog dialog = new ConfirmDialog(MainRunningActivity.this, "您正在跑步,撤销后当前数据将不保存,确定撤销吗");
            dialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    // Confirming cancels locating and resets to Cancel, which clears the route and
                    // counters. Both buttons stop any speech in progress.
                    service.cancelLocation();
                    setStatus(RunningStatus.Cancel);
                    dialog.dismiss();
                    BDTextToSpeech.getInstance().stop();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    BDTextToSpeech.getInstance().stop();
                }
            });
            dialog.show();
        }
    };

    /**
     * Null until the first setStatus call. onKeyDown treats null like End or Cancel and finishes
     * the screen.
     */
    RunningStatus runningStatus;

    /**
     * BeginBefore means waiting for the first fix, Running means recording, and Cancel and End are
     * idle states after a run.
     */
    enum RunningStatus {
        BeginBefore,
        Running,
        Cancel,
        End
    }

    /**
     * BeginBefore and Cancel do the same reset. End stops the timer but leaves the route and
     * figures on screen. runningStatus is assigned after the switch, so the new state is stored
     * only once the controls reflect it.
     */
    private void setStatus(RunningStatus status) {
        switch (status) {
            case BeginBefore:
                mBaiduMap.clear();
                btnRunningCancel.setVisibility(View.INVISIBLE);
                btnRunningBegin.setVisibility(View.VISIBLE);
                btnRunningEnd.setVisibility(View.GONE);
                timerTextView.reset();
                totalMiles = 0;
                txtRunningMiles.setText("0");
                txtRunningSpeed.setText("0");
                break;
            case Running:
                btnRunningCancel.setVisibility(View.VISIBLE);
                btnRunningBegin.setVisibility(View.GONE);
                btnRunningEnd.setVisibility(View.VISIBLE);
                timerTextView.start();
                // Closes the GPS wait dialog opened by Begin once the first fix arrives.
                if (waitDialog != null)
                    waitDialog.dismiss();
                break;
            case Cancel:
                mBaiduMap.clear();
                btnRunningCancel.setVisibility(View.INVISIBLE);
                btnRunningBegin.setVisibility(View.VISIBLE);
                btnRunningEnd.setVisibility(View.GONE);
                timerTextView.reset();
                totalMiles = 0;
                txtRunningMiles.setText("0");
                txtRunningSpeed.setText("0");
                break;
            case End:
                timerTextView.stop();
                btnRunningCancel.setVisibility(View.INVISIBLE);
                btnRunningBegin.setVisibility(View.VISIBLE);
                btnRunningEnd.setVisibility(View.GONE);
                break;
        }
        runningStatus = status;
    }


    @Override
    protected void onPause() {

        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {

        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);

        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        mMapView = null;

        // Stops locating if the service exists. Removing gpsRunnable keeps a pending timeout from
        // running after this screen is destroyed.
        if (serviceIsReady()) {
            service.cancelLocation();
        }
        handler.removeCallbacks(gpsRunnable);

        super.onDestroy();
    }

    /**
     * Besides answering, this stores the static instance in service. Code that calls methods on
     * service relies on an earlier call here having found one.
     */
    private boolean serviceIsReady() {
        boolean isReady = false;
        if (RouteRecordService.getInstance() != null) {
            service = RouteRecordService.getInstance();
            isReady = true;
        }
        return isReady;
    }

    private void endRunning(final boolean hand) {
        service.endLocation();
        setStatus(RunningStatus.End);

        // Decides from the service's own record, not totalMiles, whether there is anything to
        // upload.
        if (service.getRunningInformation().getMiles() > 0) {
            ConfirmDialog dialog = new ConfirmDialog(MainRunningActivity.this, "是否上传当前的跑步记录?");
            dialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    postRunningInformation();
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            if (hand) {
                Utils.showShortToast("距离为0不能上传");
            }
        }
    }

    /**
     * With a network, it saves the record to a file and then sends it. A failed upload leaves the
     * file in place; a SUCCESS result deletes it. Without a network, the confirm button calls this
     * method again, so the prompt repeats until a network is found or the user declines.
     */
    private void postRunningInformation() {
        if (Utils.isNetworkConnected(this)) {
            final ProgressDialog dialog = Utils.wait(this, "正在上传数据,请稍后...");
            OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dialog.dismiss();
                    Utils.showNetError();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        // A response that fails to parse, or a null result, throws and leads to
                        // showServerError. The finally block dismisses the progress dialog on
                        // every path.
                        UserRunningResult result = Utils.fromJson(response, UserRunningResult.class);
                        if (result.getRes() == Result.SUCCESS) {
                            service.getRunningInformation().deleteFile();
                            Utils.showError("上传成功");
                        } else {
                            Utils.showError(result.getError_reason());
                        }
                    } catch (Exception ex) {
                        Utils.showServerError();
                    } finally {
                        dialog.dismiss();
                    }
                }
            };
            // If saving or building the request throws, the progress dialog is dismissed here,
            // because no callback will run for that attempt.
            try {
                service.getRunningInformation().saveToFile();
                Http.userRunning(service.getRunningInformation(), callback);
            } catch (Exception ex) {
                dialog.dismiss();
                Utils.showError("上传数据发生异常:" + ex.getMessage());
            }
        } else {
            ConfirmDialog dialog = new ConfirmDialog(MainRunningActivity.this, "未检测到网络,请开启网络后点击确定重试");
            dialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    postRunningInformation();
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (runningStatus == RunningStatus.Running) {
                confirmDialog = new ConfirmDialog(MainRunningActivity.this, "您正在跑步,返回后当前数据将不保存,确定返回吗");
                confirmDialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(DialogInterface dialog) {
                        service.cancelLocation();
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
            } else if (runningStatus == RunningStatus.BeginBefore) {
                service.cancelLocation();
                setStatus(RunningStatus.Cancel);

            } else {
                finish();
            }
        }
        return false;
    }
}
