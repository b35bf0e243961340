/*
 * Shows a team's progress along a closed route on a Baidu map. setTeamId fetches the team
 * information and shows the percent done, and only after that succeeds does it fetch the route.
 * The route points are then split at the team's current distance into passed and unpassed parts,
 * drawn as one two-colored polyline, and the map is centered on the current position. The two
 * callbacks share teamInformation, line, points and currentIndex. The host must forward resume,
 * pause and destroy from its own lifecycle.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Line;
import com.zu.caeexpo.bll.entity.LineProcess;
import com.zu.caeexpo.bll.entity.LineProcessResult;
import com.zu.caeexpo.bll.entity.MyResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WayMap extends LinearLayout {
    MapView mMapView = null;
    BaiduMap mBaiduMap;
    /**
     * 运动线路
     */
    Line line;
    /**
     * 线路累计长度,单位：m
     */
    double totalLength;
    /**
     * 当前在的位置，单位：m
     */
    double currentLength;

    List<LatLng> points;
    Polyline mColorfulPolyline;

    /**
     * 第一个还没有经过的路段索引
     */
    int currentIndex;

    WayMapEventListener wayMapEventListener;

    TeamInformation teamInformation;
    TextView rateInfoView;
    Context context;

    public TextView getRateInfoView() {
        return rateInfoView;
    }

    public MapView getMapView() {
        return mMapView;
    }

    public WayMap(Context context) {
        this(context, null);
    }

    public WayMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WayMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor nothing is inflated and mMapView stays null, which resume, pause
        // and destroy check for.
        if (!isInEditMode()) {
            initializeParameters(context, attrs);
        }
    }

    private void initializeParameters(Context context, AttributeSet attrs) {
        this.context = context;
        // 获取控件布局资源
        LayoutInflater.from(context).inflate(R.layout.content_way_map, this, true);
        rateInfoView = (TextView) findViewById(R.id.txt_team_rate);
        // initializeMap finds the map by id, so it must run after the inflate.
        initializeMap();
    }

    /**
     * This is the only call that loads data. Each call starts a new request chain and adds labels
     * and a polyline again, and nothing here removes earlier overlays.
     */
    public void setTeamId(int teamId) {
        initializeTeamInformation(teamId);
    }

    /**
     * 加载队伍信息，加载完成后会自动加载队伍的运动轨迹
     *
     * @param teamId 队伍Id
     */
    private void initializeTeamInformation(final int teamId) {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                // Any parse failure or null value, including a null data object, reaches the
                // Throwable catch and shows a server error.
                try {
                    MyResult myResult = Utils.fromJson(response, MyResult.class);
                    if (myResult.getRes() == Result.SUCCESS) {
                        teamInformation = myResult.getData();
                        // The listener is told first, then the rate text is set. The percent is
                        // total_miles / line_distance * 100, printed with two decimals and a
                        // literal %; for example, 250 over 1000 shows 25.00%.
                        if (wayMapEventListener != null)
                            wayMapEventListener.onLoadedTeamInformation(teamInformation);
                        // 设置跑了多少
                        rateInfoView.setText(String.format("万人跑亚欧%s进度%.2f%%", teamInformation.getLine_name(),
                                teamInformation.getTotal_miles()/teamInformation.getLine_distance()*100));
                        // The route is requested only after teamInformation is stored, because
                        // initializeWayPoints reads its total distance.
                        initializeTeamMap(teamId);
                    } else {
                        Utils.showError(myResult.getError_reason());
                    }
                } catch (Throwable e) {
                    Utils.showServerError();
                }
            }
        };

        Http.teamInfo(teamId, callback);
    }

    /**
     * 初始化队伍轨迹
     *
     * @param teamId 队伍编号
     */
    private void initializeTeamMap(int teamId) {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    LineProcessResult result = Utils.fromJson(response, LineProcessResult.class);
                    if (result.getRes() == Result.SUCCESS) {
                        line = result.getData().getLine();

                        // This must run before addCustomElements, which reads the points and
                        // currentIndex it builds.
                        initializeWayPoints();
                        // 添加轨迹图元
                        addCustomElements();
                        if (wayMapEventListener != null) {
                            wayMapEventListener.onGetTeamLineProcess(result.getData());
                        }
                    } else
                        Utils.showError(result.getError_reason());
                } catch (Throwable e) {
                    Utils.showServerError();
                }

            }
        };
        Http.teamLineProcess(teamId, 0, callback);
    }

    /**
     * 返回线路点
     */
    private List<LatLng> getPoints() {
        // Each route point becomes a LatLng and gets a city label, except cities whose name
        // contains the string checked below. The first point is then appended again to close the
        // loop, so n route points give n+1 entries. An empty content array fails at index 0.
        List<LatLng> list = new ArrayList<>();
        for (Line.LinePoint p : line.getContent()) {
            LatLng latLng = new LatLng(p.getLatitude(), p.getLongitude());
            list.add(latLng);
            String name = p.getCity();
            if (!name.contains("乌鲁木齐"))
                addAddressName(name, latLng);
        }
        Line.LinePoint p = line.getContent()[0];
        list.add(new LatLng(p.getLatitude(), p.getLongitude()));// 加上最开始的点以闭合轨迹
        return list;
    }

    private void addAddressName(String content, LatLng latLng) {
        // Labels are drawn in black at size 20 and anchored on the route point.
        OverlayOptions ooText = new TextOptions().fontSize(20).fontColor(Color.BLACK)
                .text(content).position(latLng);
        mBaiduMap.addOverlay(ooText);
    }


    /**
     * 初始化移动点，包括将要经过的点，当前在的地点（将要经过的点+当前位置点）
     */
    public void initializeWayPoints() {
        // Scaled by 1000 into the same meters that DistanceUtil returns for totalLength.
        currentLength = teamInformation.getTotal_miles()*1000 ;
        List<LatLng> p = getPoints();
        totalLength = 0;
        currentIndex = 0;
        // The capacity is one more than the route because the interpolated position adds an extra
        // point.
        points = new ArrayList<>(p.size() + 1);
        // Starting prePoint at the first point makes the first segment zero long, so the
        // cumulative length only grows from the second point on.
        LatLng prePoint = p.get(0);
        boolean find = false;
        for (int i = 0; i < p.size(); i++) {
            LatLng curPoint = p.get(i);
            double curLength = DistanceUtil.getDistance(prePoint, curPoint);
            totalLength += curLength;

            // Once the position is found, all remaining points are appended as the unpassed part.
            if (find)
                points.add(curPoint);
            else {
                // 下一个点到达的坐标小于目前的坐标
                if (totalLength < currentLength) {
                    points.add(curPoint);
                } else if (totalLength == currentLength) {
                    currentIndex = i;
                    points.add(curPoint);
                    find = true;
                } else if (totalLength > currentLength) {
                    // Example: a 1000 m segment ending at 5000 m, with the team at 4300 m, gives
                    // more 700 and percent 0.3. The position then lies 30% of the way from
                    // prePoint, found by linear interpolation of latitude and longitude. The
                    // interpolated point takes index i in points, so currentIndex marks the
                    // current position. If the distance is beyond the end of the route, find stays
                    // false, every point is kept and the whole route counts as passed.
                    currentIndex = i;
                    double more = totalLength - currentLength;
                    double percent = (curLength - more) / curLength;
                    double latitude = (curPoint.latitude - prePoint.latitude) * percent + prePoint.latitude;
                    double longitude = (curPoint.longitude - prePoint.longitude) * percent + prePoint.longitude;
                    points.add(new LatLng(latitude, longitude));
                    points.add(curPoint);
                    find = true;
                }
            }
            prePoint = curPoint;
        }
        if (!find)
            currentIndex = points.size() - 1;
    }

    /**
     * 初始化地图
     */
    private void initializeMap() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        // The map starts at zoom level 5 until a caller uses zoom.
        mBaiduMap.setMapStatus(
                MapStatusUpdateFactory
                        .newMapStatus(new MapStatus.Builder().zoom(5f).build()));
    }

    /**
     * 设置是否显示缩放控件
     */
    public WayMap showZoomControls(boolean b) {
        // These setters return this so that configuration calls can be chained.
        mMapView.showZoomControls(b);
        return this;
    }

    public WayMap showScaleControl(boolean b) {
        mMapView.showScaleControl(b);
        return this;
    }

    /**
     * 设置地图缩放显示级别
     */
    public WayMap zoom(float f) {
        mBaiduMap.setMapStatus(
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(f).build()));
        return this;
    }

    /**
     * 设置地图点击事件
     */
    public WayMap setOnMapClickListener(BaiduMap.OnMapClickListener clickListener) {
        mBaiduMap.setOnMapClickListener(clickListener);
        return this;
    }

    public WayMap setWayMapEventListener(WayMapEventListener wayMapEventListener) {
        this.wayMapEventListener = wayMapEventListener;
        return this;
    }

    /**
     * 添加轨迹图元，并将地图移动到当前位置
     */
    public void addCustomElements() {
        // The list holds currentIndex entries of the passed color, then one entry of the other
        // color if unpassed segments remain. For example, 6 points with currentIndex 3 give four
        // entries for five segments.
        List<Integer> colorValue = new ArrayList<>();
        // 已经过的路段与未经过的路段使用不同颜色
        if (currentIndex > 0) {
            for (int i = 0; i < currentIndex; i++)
                colorValue.add(0xFF6AF02B);
        }
        if (currentIndex < points.size() - 1)
            colorValue.add(0xFF6086F3);

        // The base line color is the same value as the unpassed color.
        OverlayOptions ooPolyline = new PolylineOptions().width(8)
                .color(0xFF6086F3).points(points).colorsValues(colorValue);

        mColorfulPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);

        // points at currentIndex is the interpolated current position, or the last point when the
        // distance reaches past the end of the route.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(points.get(currentIndex));
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 在onResume时调用此方法
     */
    public void resume() {
        if (mMapView != null) {
            // Showing the map here and hiding it in pause ties its visibility to the host's
            // lifecycle, alongside the SDK's own onResume and onPause.
            mMapView.setVisibility(VISIBLE);
            mMapView.onResume();
        }
    }

    /**
     * 在onPause时调用此方法
     */
    public void pause() {
        if (mMapView != null) {
            mMapView.setVisibility(INVISIBLE);
            mMapView.onPause();
        }
    }

    /**
     * 在Destroy时调用此方法
     */
    public void destroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
            // After this, mMapView is null, so later resume, pause or destroy calls do nothing.
            mMapView = null;
        }
    }

    /**
     * onLoadedTeamInformation is called after team information parses successfully, and
     * onGetTeamLineProcess after the route is drawn; both are called from within the network
     * callbacks.
     */
    public interface WayMapEventListener {
        void onGetTeamLineProcess(LineProcess result);

        void onLoadedTeamInformation(TeamInformation teamInformation);
    }
}
