/*
 * A route made of a center WayPoint plus an array of WayPoints. Both are given at construction and
 * can be replaced through the setters. The array is stored as passed, not copied, so changes the
 * caller makes to it show here.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 赛道信息
 */
public class Way {
    WayPoint center;
    WayPoint[] points;

    public Way(WayPoint center, WayPoint[] points) {
        this.center = center;
        this.points = points;
    }

    public WayPoint getCenter() {
        return center;
    }

    public void setCenter(WayPoint center) {
        this.center = center;
    }

    public WayPoint[] getPoints() {
        return points;
    }

    public void setPoints(WayPoint[] points) {
        this.points = points;
    }
}
