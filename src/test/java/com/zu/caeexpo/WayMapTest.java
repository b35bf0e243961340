package com.zu.caeexpo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.controls.WayMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class WayMapTest extends AppHarness {
    /** Metres in one degree of a meridian on the sphere DistanceUtil uses. */
    static final double DEGREE = Math.PI * 6371000 / 180;

    @Test
    public void theMapCentresWhereTheTeamsDistanceSplitsTheRoute() throws Exception {
        answer("/pao/line_process", "{\"line\":{\"content\":[{\"latitude\":0,\"longitude\":0,\"city\":\"甲\"},"
                + "{\"latitude\":1,\"longitude\":0,\"city\":\"乙\"},{\"latitude\":2,\"longitude\":0,\"city\":\"丙\"}]},\"paiming\":[]}");
        // 1.25 degrees along: a quarter into the second leg.
        LatLng at = split(1.25 * DEGREE / 1000);
        assertEquals(1.25, at.latitude, 1e-6);
        assertEquals(0, at.longitude, 1e-6);
        // Not started, on the same map set to the team again: the start point.
        at = split(0);
        assertEquals(0, at.latitude, 1e-6);
    }

    private WayMap wayMap;

    /** A team of that many km on the route above: where the way map centres once it has drawn the route again. */
    private LatLng split(double km) throws Exception {
        answer("/pao/info", "{\"id\":3,\"line_name\":\"北线\",\"line_distance\":444.8,\"total_miles\":" + km + "}");
        if (wayMap == null) {
            wayMap = new WayMap(RuntimeEnvironment.getApplication());
        }
        final BaiduMap map = wayMap.getMapView().getMap();
        final int drawn = polylines(map);
        wayMap.setTeamId(3);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return polylines(map) > drawn;
            }
        });
        return map.getMapStatus().target;
    }

    private static int polylines(BaiduMap map) {
        int n = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                n++;
            }
        }
        return n;
    }
}
