/*
 * Plain holder for a temporary-token response: a URL plus four string parameters, each stored and
 * returned unchanged. Unlike the other response beans here, it is not Serializable.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

/**
 * 临时token回参实体类
 **/
public class TempTokenResponseBean {
    private String url;
    private String Tprt_Mode;
    private String Tprt_Parm;
    private String IttParty_Sys_Id;
    private String Bsn_Data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTprt_Mode() {
        return Tprt_Mode;
    }

    /**
     * The parameter's lower-case first letter makes it differ from the field Tprt_Mode, so the
     * assignment needs no this. prefix; the other setters follow the same pattern.
     */
    public void setTprt_Mode(String tprt_Mode) {
        Tprt_Mode = tprt_Mode;
    }

    public String getTprt_Parm() {
        return Tprt_Parm;
    }

    public void setTprt_Parm(String tprt_Parm) {
        Tprt_Parm = tprt_Parm;
    }

    public String getIttParty_Sys_Id() {
        return IttParty_Sys_Id;
    }

    public void setIttParty_Sys_Id(String ittParty_Sys_Id) {
        IttParty_Sys_Id = ittParty_Sys_Id;
    }

    public String getBsn_Data() {
        return Bsn_Data;
    }

    public void setBsn_Data(String bsn_Data) {
        Bsn_Data = bsn_Data;
    }
}
