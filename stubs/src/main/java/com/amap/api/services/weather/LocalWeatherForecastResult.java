// Stand-in for the AMap weather-forecast result (the project never reads it).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
