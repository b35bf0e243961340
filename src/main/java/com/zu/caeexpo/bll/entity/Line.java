/*
 * Route description with its ordered points, each point holding a latitude, a longitude and a city
 * name. Gson fills the nested array from JSON by field name.
 */
package com.zu.caeexpo.bll.entity;

/**
 * 赛道
 */
public class Line {
    String describe;
    /**
     * If the reply has no content key this stays null rather than becoming an empty array, so
     * callers must check it before looping.
     */
    LinePoint[] content;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public LinePoint[] getContent() {
        return content;
    }

    public void setContent(LinePoint[] content) {
        this.content = content;
    }

    /**
     * 赛道上的点
     */
    public static class LinePoint {
        double latitude;
        double longitude;
        String city;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
