package com.symetor.fintech.commons.map.baidu;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Current weather of a city: temperature and phenomenon.
 */
public class WeatherResultBean implements Serializable {
    public String temperature;
    public String phenomenon;
}
