// Stand-in for the Baidu weather result; the stand-in search gives one with no real-time data.
package com.baidu.mapapi.search.weather;

public class WeatherResult {
    private WeatherSearchRealTime realTimeWeather;

    public WeatherSearchRealTime getRealTimeWeather() {
        return realTimeWeather;
    }
}
