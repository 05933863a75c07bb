/*
 * Pairs an id with a handleWay string. The only constructor takes both values, so the class has no
 * no-argument constructor. The setters can still replace either value later.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GspYypthl12015RequestBean {

    private String id;
    private String handleWay;

    public GspYypthl12015RequestBean(String id, String handleWay) {
        this.id = id;
        this.handleWay = handleWay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(String handleWay) {
        this.handleWay = handleWay;
    }
}
