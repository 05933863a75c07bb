// Stand-in for the Baidu weather search. The weather service can't be had: each request answers
// (on the main thread) with a result that holds no weather data.
package com.baidu.mapapi.search.weather;

import android.os.Handler;
import android.os.Looper;

public class WeatherSearch {

    private OnGetWeatherResultListener listener;

    public static WeatherSearch newInstance() {
        return new WeatherSearch();
    }

    public void setWeatherSearchResultListener(OnGetWeatherResultListener listener) {
        this.listener = listener;
    }

    public boolean request(WeatherSearchOption option) {
        final OnGetWeatherResultListener l = listener;
        if (l == null || option == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    l.onGetWeatherResultListener(new WeatherResult());
                }
            }
        });
        return true;
    }

    /** Releases the search: its listener hears no more answers, pending ones included. */
    public void destroy() {
        listener = null;
    }
}
