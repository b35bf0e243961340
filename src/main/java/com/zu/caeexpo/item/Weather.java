/*
 * Holds one location's weather snapshot: an integer temperature, air-quality text and a float PM
 * reading, all set once in the constructor and read through getters.
 */
package com.zu.caeexpo.item;

public class Weather
{
    private String mLocation;
    private int mTemperature;
    private String mAirQuality;
    private float mPM;

    public Weather(String location, int temperature, String airQuality, float PM)
    {
        this.mLocation = location;
        this.mTemperature = temperature;
        this.mAirQuality = airQuality;
        this.mPM = PM;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public int getTemperature()
    {
        return mTemperature;
    }

    public String getAirQuality()
    {
        return mAirQuality;
    }

    public float getPM()
    {
        return mPM;
    }
}
