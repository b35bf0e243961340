// Stand-in for the Baidu map SDK's BitmapDescriptor: an image used as a map marker (the app passes none).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
