// Stand-in for the Tencent MTA tracking SDK. No analytics host can be had: instance() only gives
// the one object per process.
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {

    private static StatisticsDataAPI instance;

    public static synchronized StatisticsDataAPI instance(Context context) {
        if (instance == null) {
            instance = new StatisticsDataAPI();
        }
        return instance;
    }
}
