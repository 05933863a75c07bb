// Stand-in for the Baidu weather data types.
package com.baidu.mapapi.search.weather;

public enum WeatherDataType {
    WEATHER_DATA_TYPE_REAL_TIME, WEATHER_DATA_TYPE_ALL
}
