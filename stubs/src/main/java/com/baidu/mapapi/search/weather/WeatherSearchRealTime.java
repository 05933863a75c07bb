// Stand-in for the Baidu real-time weather record (temperature and phenomenon).
package com.baidu.mapapi.search.weather;

public class WeatherSearchRealTime {
    private int temperature;
    private String phenomenon;

    public int getTemperature() {
        return temperature;
    }

    public String getPhenomenon() {
        return phenomenon;
    }
}
