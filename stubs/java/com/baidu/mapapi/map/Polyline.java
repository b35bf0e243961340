// Stand-in for the Baidu map SDK's Polyline: a line overlay added to the map.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
    Polyline() {
    }
}
