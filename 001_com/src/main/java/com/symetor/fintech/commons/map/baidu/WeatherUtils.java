/*
 * Queries Baidu weather by district code. Each public method cuts the code to at most six
 * characters and rewrites it through checkCode. It then builds a WeatherSearchOption, destroys the
 * previous WeatherSearch held in a static field, creates a new one with a result listener, and
 * sends the request. Depending on the method, the callback either hands a WeatherResultBean to a
 * listener or fills text and image views with the temperature, the weather phenomenon, an icon and
 * a temperature hint. All methods share the same static query and search fields.
 */
package com.symetor.fintech.commons.map.baidu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.weather.OnGetWeatherResultListener;
import com.baidu.mapapi.search.weather.WeatherDataType;
import com.baidu.mapapi.search.weather.WeatherResult;
import com.baidu.mapapi.search.weather.WeatherSearch;
import com.baidu.mapapi.search.weather.WeatherSearchOption;

/**
 * description： 百度天气查询工具
 */
public class WeatherUtils {
    /**
     * Static fields are shared, so a new query destroys any pending one.
     */
    private static WeatherSearchOption mquery;
    /**
     * The single search instance shared by every method; each call replaces it.
     */
    private static WeatherSearch mweathersearch;

    /**
     * 根据区域码返回天气获取结果
     * <p>注意：需要区域编码</p>
     *
     * @param citynumber 区域编码
     */
    public static void getWeatherResultBean(String citynumber, WeatherUtils.OnWeatherResultListener resultListener){
        //区域码最多取前6位
        if(null!=citynumber&&citynumber.length()>6) {
            // Example: "12345678" becomes "123456"; codes of six characters or fewer are kept
            // whole.
            citynumber = citynumber.substring(0, 6);
        }
        // A null code becomes "" here, and the fourth digit may be rewritten.
        citynumber=checkCode(citynumber);
        // Requests all weather data, but only the real-time part is read in the callback.
        mquery = new WeatherSearchOption()
                .weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_ALL)   //设置获取全部天气数据
                .districtID(citynumber);          //设置区域码
        // The old search is destroyed before a new one is created, so only one exists at a time.
        if (null != mweathersearch) mweathersearch.destroy();
        mweathersearch = WeatherSearch.newInstance();
        //设置天气查询监听
        mweathersearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult weatherResult) {
                // If the result or its real-time part is null, the listener is never called.
                if(null!=weatherResult) {
                    if (null != weatherResult.getRealTimeWeather()) {
                        WeatherResultBean resultBean = new WeatherResultBean();
                        // The temperature is turned into a string by concatenating it with "".
                        resultBean.temperature = weatherResult.getRealTimeWeather().getTemperature() + "";
                        resultBean.phenomenon = weatherResult.getRealTimeWeather().getPhenomenon();
                        if (null != resultListener) {
                            resultListener.onWeatherResult(resultBean);
                        }
                    }
                }
            }
        });
        //设置查询条件
        mweathersearch.request(mquery);
    }

    /**
     * 根据区域编码获取该地区天气
     * @param citynumber 区域编码
     * @param temp 与气温相关联的textview
     * @param weater 与天气情况相关联的textview
     * @param img 与天气图片相关联的imageview
     * @param background 与天气提示相关联的textview
     */
    public static void initView(String citynumber, final Context context, final TextView temp, final TextView weater, final ImageView img, final TextView background ){
         //区域码最多取前6位
         if(null!=citynumber&&citynumber.length()>6) {
             citynumber = citynumber.substring(0, 6);
         }
        citynumber=checkCode(citynumber);
        // Only real-time weather is requested for the views.
        mquery = new WeatherSearchOption()
                 .weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME)   //设置获取实时天气
        .districtID(citynumber);          //设置区域码
        if (null != mweathersearch) mweathersearch.destroy();
        mweathersearch = WeatherSearch.newInstance();
        //设置天气查询监听
        mweathersearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
             @Override
             public void onGetWeatherResultListener(WeatherResult weatherResult) {
                 // Without real-time data, the else branch clears the views and shows a not-found
                 // hint.
                 if(null!=weatherResult&&null!=weatherResult.getRealTimeWeather()){
                     temp.setText(weatherResult.getRealTimeWeather().getTemperature() + "\u00B0C "); //摄氏度
                     weater.setText(weatherResult.getRealTimeWeather().getPhenomenon());
                     getImagWeather(weatherResult.getRealTimeWeather().getPhenomenon(),img);
                     // getHint parses this string back into an integer to choose the hint text.
                     background.setText(getHint(weatherResult.getRealTimeWeather().getTemperature()+""));
                 }else{
                     temp.setText("");
                     weater.setText("");
                     // The icon is hidden on failure; getImagWeather makes it visible again on the
                     // next success.
                     img.setVisibility(View.GONE);
                     background.setText("未查询到该地区的天气！");
                 }
             }
         });
        //设置查询条件
        mweathersearch.request(mquery);
     }

    /**
     * 根据区域编码获取该地区天气
     *
     * @param citynumber 地区编码
     * @param temp       气温的显示txtview
     * @param img        天气状态的显示图片imagiview
     */
    public static void initView(String citynumber, final Context context, final TextView temp, final ImageView img) {
        //区域码最多取前6位
        if (null != citynumber && citynumber.length() > 6) {
            citynumber = citynumber.substring(0, 6);
        }
        citynumber = checkCode(citynumber);
        mquery = new WeatherSearchOption()
                .weatherDataType(WeatherDataType.WEATHER_DATA_TYPE_REAL_TIME)   //设置获取实时天气
                .districtID(citynumber);          //设置区域码
        if (null != mweathersearch) mweathersearch.destroy();
        mweathersearch = WeatherSearch.newInstance();
        //设置天气查询监听
        mweathersearch.setWeatherSearchResultListener(new OnGetWeatherResultListener() {
            @Override
            public void onGetWeatherResultListener(WeatherResult weatherResult) {
                // Same flow as the six-view overload, but without the phenomenon text or the hint.
                if (null != weatherResult && null != weatherResult.getRealTimeWeather()) {
                    temp.setText(weatherResult.getRealTimeWeather().getTemperature() + "\u00B0C "); //摄氏度
                    getImagWeather(weatherResult.getRealTimeWeather().getPhenomenon(), img);
                } else {
                    temp.setText("");
                    // Hidden here; a later successful result shows the icon again.
                    img.setVisibility(View.GONE);
                }
            }
        });
        //设置查询条件
        mweathersearch.request(mquery);
    }
    /**
     * 区域码错误问题处理
     * @param citycode 原始数据
     * @return
     */
    private static String checkCode(String citycode){
        // Copies the code and replaces a '0' at index 3 with '1'. Example: "123056" becomes
        // "123156"; "123456" is unchanged.
        StringBuilder builder = new StringBuilder();
        // A null code yields an empty char array, and the loop runs only in the non-null branch.
        char[] chars = (null == citycode ? "" : citycode).toCharArray();
        if(null!=citycode){
            for(int i=0;i<citycode.length();i++){
                // Only the fourth character is checked; codes shorter than four characters are
                // copied as they are.
                if(i==3&&"0".equals(String.valueOf(chars[i]))){
                    builder.append("1");
                }else{
                    builder.append(chars[i]);
                }
            }
            citycode=builder.toString();
        }else{
            // A null code is returned as an empty string and used as the district ID.
            citycode="";
        }
        return citycode;
    }
    /**
     * 天气小图片（适用于小区域）
     * @param weatherstate
     * @param state
     */
    private static void getImagWeather(String weatherstate,ImageView state){
        // The sunny icon is the default when no keyword matches.
        int i=R.mipmap.icon_weather_fine;//晴
        // Order matters: a phenomenon containing both 阴 and 雨 matches here first and gets the
        // overcast icon.
        if(weatherstate.contains("云")||weatherstate.contains("阴")){
            i=R.mipmap.icon_weater_overcast;
        }else if(weatherstate.contains("雨")){
            i=R.mipmap.icon_weather_rain;
        }else if(weatherstate.contains("晴")){
            i=R.mipmap.icon_weather_fine;
        }else if(weatherstate.contains("雪")){
            i=R.mipmap.icon_weather_snow;
        }else if(weatherstate.contains("雷")){
            i=R.mipmap.icon_weather_thunder;
        }else if(weatherstate.contains("雾")||weatherstate.contains("霾")||weatherstate.contains("沙")||weatherstate.contains("尘")){
            i=R.mipmap.icon_weather_haze;
        }
        // The icon is made visible because a failed query may have hidden it.
        state.setVisibility(View.VISIBLE);
        state.setImageResource(i);
    }
    /**
     * 天气大图片（适用于大区域）
     * @param weatherstate
     * @param state
     */
    private static void getImagWeatherBig(String weatherstate,ImageView state){
        // Unlike the small set, cloudy and overcast get separate icons, and wind has its own icon.
        int i=R.mipmap.big_weather_fine;//晴
        if(weatherstate.contains("云")){
            i=R.mipmap.big_weather_cloudy;
        }else if(weatherstate.contains("阴")){
            i=R.mipmap.big_weather_yin;
        }else if(weatherstate.contains("雨")){
            i=R.mipmap.big_weather_rain;
        }else if(weatherstate.contains("晴")){
            i=R.mipmap.big_weather_fine;
        }else if(weatherstate.contains("雪")){
            i=R.mipmap.big_weather_snow;
        }else if(weatherstate.contains("雷")){
            i=R.mipmap.big_weather_thunder;
        }else if(weatherstate.contains("风")){
            i=R.mipmap.big_weather_wind;
        }else if(weatherstate.contains("雾")||weatherstate.contains("霾")||weatherstate.contains("沙")||weatherstate.contains("尘")){
            i=R.mipmap.big_weather_haze;
        }
        state.setVisibility(View.VISIBLE);
        state.setImageResource(i);
    }
    /**
     * 天气提示
     * @param temp 当前温度
     * @return
     */
    private static String getHint(String temp){
        // The hint thresholds are whole degrees, so the text is parsed as an integer.
        int i=Integer.valueOf(temp).intValue();
        String msg="";
        // Bands are ≤-5, (-5,5], (5,15], (15,25] and >25; for example, 20 gives "天气温和" and -5
        // gives the first message.
        if(i<=-5){
            msg="温度低，尽量减少外出";
        }else if(i>-5&&i<=5){
            msg="天气较冷，注意保暖";
        }else if(i>5&&i<=15){
            msg="天气微凉，注意添衣";
        }
        else if(i>15&&i<=25){
            msg="天气温和";
        }
        else if(i>25){
            msg="天气炎热，注意防暑";
        }

        return msg;
    }

    /**
     * 天气回调接口
     */
    public interface OnWeatherResultListener{
        /**
         * Called once per successful real-time result from getWeatherResultBean.
         */
        public void onWeatherResult(WeatherResultBean info);
    }

}
