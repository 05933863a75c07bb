// Stand-in for the AMap live-weather record (temperature and weather text).
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String temperature;
    private String weather;

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
