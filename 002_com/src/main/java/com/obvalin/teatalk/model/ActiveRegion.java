package com.obvalin.teatalk.model;

import java.io.Serializable;

/** A country/region the service is open in (table active_region, asset android_region.xml). */
public class ActiveRegion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mRegionAbbr;
    private String mRegionName;
    private String mRegionNameEng;
    private String mRegionDialPrefix;
    private int mRegionEnabled;

    public String getRegionAbbr() { return mRegionAbbr; }
    public void setRegionAbbr(String v) { mRegionAbbr = v; }
    public String getRegionName() { return mRegionName; }
    public void setRegionName(String v) { mRegionName = v; }
    public String getRegionNameEng() { return mRegionNameEng; }
    public void setRegionNameEng(String v) { mRegionNameEng = v; }
    public String getRegionDialPrefix() { return mRegionDialPrefix; }
    public void setRegionDialPrefix(String v) { mRegionDialPrefix = v; }
    public int getRegionEnabled() { return mRegionEnabled; }
    public void setRegionEnabled(int v) { mRegionEnabled = v; }
}
