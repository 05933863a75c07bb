/*
 * Holds four strings for one request. The constructor sets bannerType, regnCode and handleWay.
 * title has no constructor slot and stays null unless setTitle is called.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GspYypthl30014RequestBean {

    private String title;
    private String bannerType;
    private String regnCode;
    private String handleWay;

    /**
     * Argument order is bannerType, regnCode, handleWay. All three are Strings, so the compiler
     * will not catch a swap; new GspYypthl30014RequestBean(x, y, z) stores x as bannerType.
     */
    public GspYypthl30014RequestBean(String bannerType, String regnCode, String handleWay) {
        this.bannerType = bannerType;
        this.regnCode = regnCode;
        this.handleWay = handleWay;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }

    public String getRegnCode() {
        return regnCode;
    }

    public void setRegnCode(String regnCode) {
        this.regnCode = regnCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }
}
