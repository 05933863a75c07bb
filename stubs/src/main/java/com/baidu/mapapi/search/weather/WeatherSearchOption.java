// Stand-in for the Baidu weather query (data type and district id).
package com.baidu.mapapi.search.weather;

public class WeatherSearchOption {
    private WeatherDataType dataType = WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME;
    private String districtId;

    public WeatherSearchOption weatherDataType(WeatherDataType type) {
        this.dataType = type;
        return this;
    }

    public WeatherSearchOption districtID(String districtId) {
        this.districtId = districtId;
        return this;
    }
}
