/*
 * Holds regn_code, ticketSNO and deviceId as strings with public accessors. The mixed snake_case
 * and camelCase naming carries into the accessor names, and all fields start null.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class Uc10006RequestBean {

    private String regn_code;
    private String ticketSNO;
    private String deviceId;

    public String getRegn_code() {
        return regn_code;
    }

    public void setRegn_code(String regn_code) {
        this.regn_code = regn_code;
    }

    public String getTicketSNO() {
        return ticketSNO;
    }

    public void setTicketSNO(String ticketSNO) {
        this.ticketSNO = ticketSNO;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
