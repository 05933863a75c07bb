/*
 * Holds five String request fields for the APPSZmhd10004 call as a plain mutable bean, each set
 * and read only through its own setter and getter. All fields start null and nothing is validated.
 * The field names match same-named fields in APPSZmhd10003RequestBean.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class APPSZmhd10004RequestBean {
    private String strRdial_Tel;
    private String strCrt_EmpID;
    private String strMnplt_TpCd;
    private String strWrkOrdr_ID;
    private String strStm_Src_Dsc;

    /**
     * No-argument constructor, so an instance starts with all five fields null and is filled
     * through setters.
     */
    public APPSZmhd10004RequestBean() {
    }


    public String getStrRdial_Tel() {
        return strRdial_Tel;
    }

    public void setStrRdial_Tel(String strRdial_Tel) {
        this.strRdial_Tel = strRdial_Tel;
    }

    public String getStrMnplt_TpCd() {
        return strMnplt_TpCd;
    }

    public void setStrMnplt_TpCd(String strMnplt_TpCd) {
        this.strMnplt_TpCd = strMnplt_TpCd;
    }

    public String getStrCrt_EmpID() {
        return strCrt_EmpID;
    }

    public void setStrCrt_EmpID(String strCrt_EmpID) {
        this.strCrt_EmpID = strCrt_EmpID;
    }

    public String getStrWrkOrdr_ID() {
        return strWrkOrdr_ID;
    }

    public void setStrWrkOrdr_ID(String strWrkOrdr_ID) {
        this.strWrkOrdr_ID = strWrkOrdr_ID;
    }

    public String getStrStm_Src_Dsc() {
        return strStm_Src_Dsc;
    }

    public void setStrStm_Src_Dsc(String strStm_Src_Dsc) {
        this.strStm_Src_Dsc = strStm_Src_Dsc;
    }
}
