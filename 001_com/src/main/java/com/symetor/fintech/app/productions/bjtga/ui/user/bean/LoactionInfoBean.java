package com.symetor.fintech.app.productions.bjtga.ui.user.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * A row of the location-data disclosure list.
 */
public class LoactionInfoBean implements Serializable {
    private long time;
    private String cityName;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
