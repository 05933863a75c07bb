/*
 * Supplies fixed string codes for callers to use, a region code and a handling-way code, plus a
 * service-object value returned as an empty string.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

public class IntefaceInfoUtils  {

    public static String getRegnCode(){
        return "430000000000";
    }

    public static String getHandleWay() {
        return "15";
    }

    public static String getServiceObject(){
        if(MemoryData.getInstance().getUserInfo().getUser_Type() == 0){
        }
        return "";
    }
}
