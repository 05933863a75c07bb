/*
 * Looks up live weather for a city through the AMap weather search service and writes the result
 * into Android views the caller passes in. Each public init method builds a live-type query,
 * stores it in the shared static query field, attaches a listener, sets the query and starts an
 * asynchronous search. The views change only later, inside onWeatherLiveSearched. The methods
 * differ in which views they fill, how the temperature text is laid out, and which private mapper
 * turns the weather description into an image resource. The mappers test the description for
 * Chinese keywords in a fixed order and the first hit wins, so the order of their branches decides
 * the icon.
 */
package com.symetor.fintech.commons.map;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;

/**
 * 天气工具类
 */
public class WeatherUtils {
    /**
     * 天气查询参数
     */
    private static WeatherSearchQuery query;

    /**
     * Fills four views: the temperature, the weather text, the icon chosen by getImagWeather, and
     * the advice text from getHint. The method returns at once; the views change only when the
     * asynchronous search calls back.
     */
    public static void initView(String city, Context context, final TextView temp, final TextView weather, final ImageView tempImg, final TextView hint) {

        // Every init method overwrites this static field, so it holds only the query of the latest
        // call; it is read back just below by setQuery in the same call.
        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        // A new WeatherSearch is made per call, so each listener writes only to the views captured
        // by its own call. If two calls target the same views, whichever callback arrives last
        // decides what they show.
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                // Only rCode 1000 is taken as success; any other code is just logged, and the
                // views keep whatever they showed before.
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        // A live result with a null temperature counts as no weather for this
                        // area: the text views are blanked, the icon is hidden and the hint shows
                        // the not-found message.
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            // The temperature string is shown as returned with "°C " appended,
                            // trailing space included; for example "23" becomes "23°C ".
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C ");
                            weather.setText(weatherLiveResult.getLiveResult().getWeather());
                            getImagWeather(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                            // getHint parses this same temperature string as an integer, so a
                            // value that is not a whole number throws from Integer.valueOf inside
                            // this callback.
                            hint.setText(getHint(weatherLiveResult.getLiveResult().getTemperature()));
                        } else {
                            temp.setText("");
                            weather.setText("");
                            // GONE removes the icon from the layout; getImagWeather sets it back
                            // to VISIBLE on the next lookup that has a temperature.
                            tempImg.setVisibility(View.GONE);
                            hint.setText("未查询到该地区的天气！");
                        }
                    } else {
                        // A null result under a success code logs the same message as a failed
                        // code, so the log alone does not tell the two apart.
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            // The query is live-type only, so the forecast callback carries nothing this class
            // uses and is left empty.
            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        // searchWeatherAsyn returns without waiting; the listener runs once the service answers,
        // which may be long after initView has returned.
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Compact variant that sets only the temperature text and the getImagWeather icon. It has no
     * weather text and no hint, so getHint is never called and the temperature need not parse as
     * an integer.
     */
    public static void initView(String city, Context context, final TextView temp, final ImageView tempImg) {

        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C ");
                            getImagWeather(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                        } else {
                            // On a missing temperature the text is cleared and the icon hidden;
                            // there is no not-found message because there is no hint view.
                            temp.setText("");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Same flow as the compact initView, but the icon comes from getImagWeatherBig, which tells
     * cloudy from overcast and has a wind image.
     */
    public static void initBigView(String city, Context context, final TextView temp, final ImageView tempImg) {

        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C ");
                            getImagWeatherBig(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                        } else {
                            temp.setText("");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Picks a small icon from the weather description by substring tests in branch order, and the
     * first match wins. For example "雷阵雨" contains 雨, which is tested before 雷, so it gets the
     * rain icon rather than thunder; "雨夹雪" also gets rain. Text that matches nothing, such as
     * wind-only text, keeps the fine-weather default. A null description throws at the first
     * contains call.
     */
    private static void getImagWeather(String weatherstate, ImageView state) {
        int src = R.mipmap.icon_weather_fine;
        // Cloudy and overcast share one icon here, and "晴转多云" contains 云, so it shows overcast
        // rather than fine.
        if (weatherstate.contains("云") || weatherstate.contains("阴")) {
            src = R.mipmap.icon_weater_overcast;
        } else if (weatherstate.contains("雨")) {
            src = R.mipmap.icon_weather_rain;
        } else if (weatherstate.contains("晴")) {
            src = R.mipmap.icon_weather_fine;
        } else if (weatherstate.contains("雪")) {
            src = R.mipmap.icon_weather_snow;
        } else if (weatherstate.contains("雷")) {
            src = R.mipmap.icon_weather_thunder;
        } else if (weatherstate.contains("雾") || weatherstate.contains("霾") || weatherstate.contains("沙") || weatherstate.contains("尘")) {
            src = R.mipmap.icon_weather_haze;
        }
        // Visibility is reset on every call because the callers hide the icon with GONE when a
        // lookup returns no temperature.
        state.setVisibility(View.VISIBLE);
        state.setImageResource(src);
    }

    /**
     * Large-icon mapping with the same first-match rule as getImagWeather. Here 云 and 阴 get
     * separate images, and 风 is checked before the haze keywords, so text that mentions wind and
     * no earlier keyword shows the wind image.
     */
    private static void getImagWeatherBig(String weatherstate, ImageView state) {
        int src = R.mipmap.big_weather_fine;
        if (weatherstate.contains("云")) {
            src = R.mipmap.big_weather_cloudy; //云
        } else if (weatherstate.contains("阴")) {
            src = R.mipmap.big_weather_yin; //阴
        } else if (weatherstate.contains("雨")) {
            src = R.mipmap.big_weather_rain;
        } else if (weatherstate.contains("晴")) {
            src = R.mipmap.big_weather_fine;
        } else if (weatherstate.contains("雪")) {
            src = R.mipmap.big_weather_snow;
        } else if (weatherstate.contains("雷")) {
            src = R.mipmap.big_weather_thunder;
        } else if (weatherstate.contains("风")) {
            src = R.mipmap.big_weather_wind;
        } else if (weatherstate.contains("雾") || weatherstate.contains("霾") || weatherstate.contains("沙") || weatherstate.contains("尘")) {
            src = R.mipmap.big_weather_haze;
        }
        state.setVisibility(View.VISIBLE);
        state.setImageResource(src);
    }

    /**
     * Turns the temperature string into a short advice text by integer bands: -5 and below, -4 to
     * 5, 6 to 15, 16 to 25, and above 25. For example "5" gives 天气较冷, "6" gives 天气微凉 and "-5"
     * gives 温度低. Every int falls into exactly one band, so the empty starting value is always
     * replaced.
     */
    private static String getHint(String temp) {
        // Integer.valueOf accepts only a plain integer such as "-3" or "23"; a decimal such as
        // "23.5" or an empty string throws NumberFormatException.
        int t = Integer.valueOf(temp);
        String hint = "";
        if (t <= -5) {
            hint = "温度低，尽量减少外出";
        } else if (t > -5 && t <= 5) {
            hint = "天气较冷，注意保暖";
        } else if (t > 5 && t <= 15) {
            hint = "天气微凉，注意添衣";
        } else if (t > 15 && t <= 25) {
            hint = "天气温和";
        } else if (t > 25) {
            // This last branch takes every remaining value, that is 26 and above.
            hint = "天气炎热，注意防暑";
        }
        return hint;
    }

    /**
     * Writes the weather and the temperature into one view with a "天气" prefix and no space between
     * them, so 晴 and 23 give "天气晴23°C". The icon is set with getImagWeather.
     */
    public static void initCqView(String city, Context context, final TextView weather, final ImageView tempImg) {
        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            weather.setText("天气" + weatherLiveResult.getLiveResult().getWeather() + weatherLiveResult.getLiveResult().getTemperature() + "°C");
                            getImagWeather(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                        } else {
                            weather.setText("");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Same flow as the compact initView, with the icon taken from getImagHebeiWeather.
     */
    public static void initHebeiView(String city, Context context, final TextView temp, final ImageView tempImg) {

        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C ");
                            getImagHebeiWeather(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                        } else {
                            temp.setText("");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Mapping for the hebei_* image set. It uses the same first-match order as getImagWeatherBig
     * but has no wind branch, so wind-only text keeps the hebei_qing default. Because 云 is checked
     * before 阴, "阴转多云" gets hebei_duoyun.
     */
    private static void getImagHebeiWeather(String weatherstate, ImageView state) {
        int src = R.mipmap.hebei_qing;
        if (weatherstate.contains("云")) {
            src = R.mipmap.hebei_duoyun; //多云
        } else if (weatherstate.contains("阴")) {
            src = R.mipmap.hebei_yin; //阴
        } else if (weatherstate.contains("雨")) {
            src = R.mipmap.hebei_yu;
        } else if (weatherstate.contains("晴")) {
            src = R.mipmap.hebei_qing;
        } else if (weatherstate.contains("雪")) {
            src = R.mipmap.hebei_xue;
        } else if (weatherstate.contains("雷")) {
            src = R.mipmap.hebei_lei;
        } else if (weatherstate.contains("雾") || weatherstate.contains("霾") || weatherstate.contains("沙") || weatherstate.contains("尘")) {
            src = R.mipmap.hebei_wumai;
        }
        state.setVisibility(View.VISIBLE);
        state.setImageResource(src);
    }

    /**
     * The success path fills the temperature and the separate weather text and makes tempImg
     * visible again, undoing the GONE set by an earlier lookup that returned no temperature.
     * The unit is written in lower case as "°c".
     */
    public static void initSuZhouView(String city, Context context, final TextView temp, final ImageView tempImg, final TextView weatherText) {

        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°c ");
                            weatherText.setText(weatherLiveResult.getLiveResult().getWeather());
                            // No image resource is set in this method, only visibility, so the
                            // icon shows whatever drawable the layout or the caller gave it.
                            tempImg.setVisibility(View.VISIBLE);
                        } else {
                            // A missing temperature shows the placeholder "-°c " instead of
                            // blanking the text, and the icon is hidden; weatherText keeps its
                            // previous content.
                            temp.setText("-°c ");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Text-only variant that puts the temperature and the weather in one view, for example "23°C
     * 晴". It sets no image, and a missing temperature just clears the text.
     */
    public static void initxanView(String city, Context context, final TextView temp) {

        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C " + weatherLiveResult.getLiveResult().getWeather());
                        } else {
                            temp.setText("");
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Same flow as the compact initView, with the icon chosen by getAYImagWeather.
     */
    public static void initAYView(String city, Context context, final TextView temp, final ImageView tempImg) {
        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C ");
                            getAYImagWeather(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                        } else {
                            temp.setText("");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Same matching order as getImagWeather, using the home_weather_* image set. Text matching
     * no branch keeps the home_weather_sun default.
     */
    private static void getAYImagWeather(String weatherstate, ImageView state) {
        int src = R.mipmap.home_weather_sun;
        // As in getImagWeather, cloudy and overcast share one image, and "雷阵雨" falls into the 雨
        // branch before 雷 is reached.
        if (weatherstate.contains("云") || weatherstate.contains("阴")) {
            src = R.mipmap.home_weather_blacksky;
        } else if (weatherstate.contains("雨")) {
            src = R.mipmap.home_weather_rain;
        } else if (weatherstate.contains("晴")) {
            src = R.mipmap.home_weather_sun;
        } else if (weatherstate.contains("雪")) {
            src = R.mipmap.home_weather_ice;
        } else if (weatherstate.contains("雷")) {
            src = R.mipmap.home_weather_elec;
        } else if (weatherstate.contains("雾") || weatherstate.contains("霾") || weatherstate.contains("沙") || weatherstate.contains("尘")) {
            src = R.mipmap.home_weather_bad;
        }
        state.setVisibility(View.VISIBLE);
        state.setImageResource(src);
    }

    /**
     * 陕西天气
     */
    public static void initShaanxiView(String city, Context context, final TextView temp, final ImageView tempImg) {

        query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);//检索参数为城市和天气类型，实时天气为1、天气预报为2
        final WeatherSearch weatherSearch = new WeatherSearch(context);
        weatherSearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
                if (rCode == 1000) {
                    if (weatherLiveResult != null) {
                        if (weatherLiveResult.getLiveResult().getTemperature() != null) {
                            temp.setText(weatherLiveResult.getLiveResult().getTemperature() + "°C ");
                            // getImagShananxiWeather matches the same keywords in the same order
                            // and yields the same images as getImagHebeiWeather, so this view
                            // shows what initHebeiView would show for the same city.
                            getImagShananxiWeather(weatherLiveResult.getLiveResult().getWeather(), tempImg);
                        } else {
                            temp.setText("");
                            tempImg.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Weather", "获取天气信息失败");
                    }
                } else {
                    Log.e("Weather", "获取天气信息失败");
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {

            }
        });
        weatherSearch.setQuery(query);
        weatherSearch.searchWeatherAsyn();
    }

    /**
     * Same checks and order as the Hebei mapping and reuses the hebei_* images, with the same
     * images assigned to the 云 and 阴 branches as getImagHebeiWeather.
     */
    private static void getImagShananxiWeather(String weatherstate, ImageView state) {
        // The hebei_qing default is kept when no keyword matches, for example for wind-only text.
        int src = R.mipmap.hebei_qing;
        if (weatherstate.contains("云")) {
            src = R.mipmap.hebei_duoyun; //云
        } else if (weatherstate.contains("阴")) {
            src = R.mipmap.hebei_yin; //阴
        } else if (weatherstate.contains("雨")) {
            src = R.mipmap.hebei_yu;
        } else if (weatherstate.contains("晴")) {
            src = R.mipmap.hebei_qing;
        } else if (weatherstate.contains("雪")) {
            src = R.mipmap.hebei_xue;
        } else if (weatherstate.contains("雷")) {
            src = R.mipmap.hebei_lei;
        } else if (weatherstate.contains("雾") || weatherstate.contains("霾") || weatherstate.contains("沙") || weatherstate.contains("尘")) {
            src = R.mipmap.hebei_wumai;
        }
        state.setVisibility(View.VISIBLE);
        state.setImageResource(src);
    }
}
