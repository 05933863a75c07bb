/*
 * Holds a single shared instance carrying a string, several Object lists and a picture link that
 * callers set and read across the app.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import java.util.ArrayList;
import java.util.List;

public class XclSingleton {

    public String data;

    /**
     * Starts as an empty list, unlike the other lists, which stay null until set; setters store
     * the caller's reference, so later changes by the caller show through.
     */
    public List<Object> dataList = new ArrayList<>();

    /**
     * 照片链接
     */
    private String facePictureUrl;

    /**
     * 停车场列表
     */
    private List<Object> parkList;

    /**
     * 公厕列表
     */
    private List<Object> toiletList;

    private XclSingleton() {

    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call; JVM
     * class initialization makes this happen once even across threads.
     */
    private static class XclSingletonClassInstance {
        private static final XclSingleton instance = new XclSingleton();
    }

    public static XclSingleton getInstance() {
        return XclSingletonClassInstance.instance;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Object> getDataList() {
        return dataList;
    }

    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
    }

    public String getFacePictureUrl() {
        return facePictureUrl;
    }

    public void setFacePictureUrl(String facePictureUrl) {
        this.facePictureUrl = facePictureUrl;
    }

    public List<Object> getParkList() {
        return parkList;
    }

    public void setParkList(List<Object> parkList) {
        this.parkList = parkList;
    }

    public List<Object> getToiletList() {
        return toiletList;
    }

    public void setToiletList(List<Object> toiletList) {
        this.toiletList = toiletList;
    }
}
