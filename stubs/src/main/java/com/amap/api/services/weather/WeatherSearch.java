// Stand-in for the AMap weather search. The weather service can't be had: every search answers
// (on the main thread) with no result and error code ERROR_NO_SERVICE, never the success code 1000.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeatherSearch {

    /** The weather service could not be reached. */
    public static final int ERROR_NO_SERVICE = 1806;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener l = listener;
        final WeatherSearchQuery q = query;
        if (l == null || q == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                    l.onWeatherForecastSearched(null, ERROR_NO_SERVICE);
                } else {
                    l.onWeatherLiveSearched(null, ERROR_NO_SERVICE);
                }
            }
        });
    }
}
