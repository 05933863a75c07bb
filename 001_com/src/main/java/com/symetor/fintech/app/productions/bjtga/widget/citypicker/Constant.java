package com.symetor.fintech.app.productions.bjtga.widget.citypicker;

/**
 * 固定的数据存放
 */
public class Constant {
    /**
     * 城市json字符串存放的名字
     */
    public static final String CITY_DATA = "china_city_data.json";
}
