/*
 * Holds the request fields for the APPSZmhd10003 call as a mutable bean. Callers fill it through
 * setters, and readers or serializers take the values back through matching getters, with no
 * validation, conversion or derived state in between. Every String field and the attachment list
 * start as null and stay null until set, while the int field starts at 0. Attachments travel as a
 * list of nested AtchmListItem beans, each holding two strings. The accessors are not declared in
 * field order, and one field, strRte_Cnd_Dsc, is declared among the methods.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.util.List;

public class APPSZmhd10003RequestBean {
    private String strWrkOrdr_ID;
    private String strWrkOrdr_TpCd;
    private String strCst_ID;
    private String strCst_Nm;
    private String strBlg_Br_ID;
    private String strBlg_Br_Nm;
    private String strRelPsn_ID;
    private String strWrkOrdr_Lv1_Bsn_TpCd;
    private String strWrkOrdr_Ttl;
    private String strWrkOrdr_Dtl_StnDsc;
    private String strFst_SpInf;
    private String strWrkOrdr_Pcsg_InsID;
    private String strWrkOrdr_Pcsg_Inst_Nm;
    private String strWrkOrdr_Pcsg_StnCm;
    private String strWrkOrdr_Lvl2_Bsn_TpCd;
    private String strRcrd_ID;
    private String strCrt_EmpID;
    /**
     * Capitalised unlike the other fields. JavaBeans introspection on getStrCrt_Empe_Nm still
     * yields the property name strCrt_Empe_Nm, because Introspector.decapitalize lowers the first
     * letter when the second is lower case, whereas field-based access sees StrCrt_Empe_Nm.
     */
    private String StrCrt_Empe_Nm;
    private String strStm_Src_Dsc;
    /**
     * Despite the str prefix this is a primitive int, so it cannot hold null and reads as 0 when
     * never set. Its getter and setter also use int.
     */
    private int strMnplt_Tp_Ind;
    private String strMnplt_ID;
    private String strInpt_Inst_Nm;
    private String strMnplt_TpCd;
    private String strFcn_ID;
    private String strAddContent;
    private String strRltv_InsID;
    /**
     * Null until setAtchmList is called. The setter stores the caller's list reference, so later
     * changes to that list are seen through this bean.
     */
    private List<AtchmListItem> atchmList;
    private String strSmsCode;
    private String strRdial_Tel;

    /**
     * Static nested class, so items can be created with new
     * APPSZmhd10003RequestBean.AtchmListItem() without an enclosing request instance. Both of its
     * fields start null.
     */
    public static class AtchmListItem {
        private String strAtch_Chn_Nm;
        private String strCur_Atch_Rte_Dsc;

        public String getStrAtch_Chn_Nm() {
            return strAtch_Chn_Nm;
        }

        public void setStrAtch_Chn_Nm(String strAtch_Chn_Nm) {
            this.strAtch_Chn_Nm = strAtch_Chn_Nm;
        }

        public String getStrCur_Atch_Rte_Dsc() {
            return strCur_Atch_Rte_Dsc;
        }

        public void setStrCur_Atch_Rte_Dsc(String strCur_Atch_Rte_Dsc) {
            this.strCur_Atch_Rte_Dsc = strCur_Atch_Rte_Dsc;
        }
    }

    /**
     * Explicit no-argument constructor that leaves every field at its default, so instances can be
     * built empty and filled by setters.
     */
    public APPSZmhd10003RequestBean() {
    }

    public String getStrRcrd_ID() {
        return strRcrd_ID;
    }

    public void setStrRcrd_ID(String strRcrd_ID) {
        this.strRcrd_ID = strRcrd_ID;
    }

    public String getStrWrkOrdr_Lvl2_Bsn_TpCd() {
        return strWrkOrdr_Lvl2_Bsn_TpCd;
    }

    public void setStrWrkOrdr_Lvl2_Bsn_TpCd(String strWrkOrdr_Lvl2_Bsn_TpCd) {
        this.strWrkOrdr_Lvl2_Bsn_TpCd = strWrkOrdr_Lvl2_Bsn_TpCd;
    }

    public String getStrWrkOrdr_Pcsg_StnCm() {
        return strWrkOrdr_Pcsg_StnCm;
    }

    public void setStrWrkOrdr_Pcsg_StnCm(String strWrkOrdr_Pcsg_StnCm) {
        this.strWrkOrdr_Pcsg_StnCm = strWrkOrdr_Pcsg_StnCm;
    }

    public String getStrAddContent() {
        return strAddContent;
    }

    public void setStrAddContent(String strAddContent) {
        this.strAddContent = strAddContent;
    }

    /**
     * Returns the int field, so an unset indicator reads as 0 rather than null. Callers cannot
     * tell a 0 that was set explicitly from one that was never set.
     */
    public int getStrMnplt_Tp_Ind() {
        return strMnplt_Tp_Ind;
    }

    public void setStrMnplt_Tp_Ind(int strMnplt_Tp_Ind) {
        this.strMnplt_Tp_Ind = strMnplt_Tp_Ind;
    }

    /**
     * Returns the stored list itself, so callers that add or remove items change this request's
     * attachments directly.
     */
    public List<AtchmListItem> getAtchmList() {
        return atchmList;
    }

    /**
     * Keeps the given list as it is, including null, with no copy and no check of its elements.
     */
    public void setAtchmList(List<AtchmListItem> atchmList) {
        this.atchmList = atchmList;
    }

    public String getStrSmsCode() {
        return strSmsCode;
    }

    public void setStrSmsCode(String strSmsCode) {
        this.strSmsCode = strSmsCode;
    }

    public String getStrRdial_Tel() {
        return strRdial_Tel;
    }

    public void setStrRdial_Tel(String strRdial_Tel) {
        this.strRdial_Tel = strRdial_Tel;
    }

    public String getStrRltv_InsID() {
        return strRltv_InsID;
    }

    public void setStrRltv_InsID(String strRltv_InsID) {
        this.strRltv_InsID = strRltv_InsID;
    }

    public String getStrInpt_Inst_Nm() {
        return strInpt_Inst_Nm;
    }

    public void setStrInpt_Inst_Nm(String strInpt_Inst_Nm) {
        this.strInpt_Inst_Nm = strInpt_Inst_Nm;
    }

    public String getStrMnplt_TpCd() {
        return strMnplt_TpCd;
    }

    public void setStrMnplt_TpCd(String strMnplt_TpCd) {
        this.strMnplt_TpCd = strMnplt_TpCd;
    }

    public String getStrMnplt_ID() {
        return strMnplt_ID;
    }

    public void setStrMnplt_ID(String strMnplt_ID) {
        this.strMnplt_ID = strMnplt_ID;
    }

    public String getStrFcn_ID() {
        return strFcn_ID;
    }

    public void setStrFcn_ID(String strFcn_ID) {
        this.strFcn_ID = strFcn_ID;
    }

    /**
     * Declared here among the accessors rather than with the other fields, but it behaves the same
     * way and stays null until setStrRte_Cnd_Dsc is called.
     */
    private String strRte_Cnd_Dsc;

    public String getStrRte_Cnd_Dsc() {
        return strRte_Cnd_Dsc;
    }

    public void setStrRte_Cnd_Dsc(String strRte_Cnd_Dsc) {
        this.strRte_Cnd_Dsc = strRte_Cnd_Dsc;
    }

    public String getStrWrkOrdr_ID() {
        return strWrkOrdr_ID;
    }

    public void setStrWrkOrdr_ID(String strWrkOrdr_ID) {
        this.strWrkOrdr_ID = strWrkOrdr_ID;
    }

    public String getStrWrkOrdr_TpCd() {
        return strWrkOrdr_TpCd;
    }

    public void setStrWrkOrdr_TpCd(String strWrkOrdr_TpCd) {
        this.strWrkOrdr_TpCd = strWrkOrdr_TpCd;
    }

    public String getStrCst_ID() {
        return strCst_ID;
    }

    public void setStrCst_ID(String strCst_ID) {
        this.strCst_ID = strCst_ID;
    }

    public String getStrCst_Nm() {
        return strCst_Nm;
    }

    public void setStrCst_Nm(String strCst_Nm) {
        this.strCst_Nm = strCst_Nm;
    }

    public String getStrBlg_Br_ID() {
        return strBlg_Br_ID;
    }

    public void setStrBlg_Br_ID(String strBlg_Br_ID) {
        this.strBlg_Br_ID = strBlg_Br_ID;
    }

    public String getStrBlg_Br_Nm() {
        return strBlg_Br_Nm;
    }

    public void setStrBlg_Br_Nm(String strBlg_Br_Nm) {
        this.strBlg_Br_Nm = strBlg_Br_Nm;
    }

    public String getStrRelPsn_ID() {
        return strRelPsn_ID;
    }

    public void setStrRelPsn_ID(String strRelPsn_ID) {
        this.strRelPsn_ID = strRelPsn_ID;
    }

    public String getStrWrkOrdr_Lv1_Bsn_TpCd() {
        return strWrkOrdr_Lv1_Bsn_TpCd;
    }

    public void setStrWrkOrdr_Lv1_Bsn_TpCd(String strWrkOrdr_Lv1_Bsn_TpCd) {
        this.strWrkOrdr_Lv1_Bsn_TpCd = strWrkOrdr_Lv1_Bsn_TpCd;
    }

    public String getStrWrkOrdr_Ttl() {
        return strWrkOrdr_Ttl;
    }

    public void setStrWrkOrdr_Ttl(String strWrkOrdr_Ttl) {
        this.strWrkOrdr_Ttl = strWrkOrdr_Ttl;
    }

    public String getStrWrkOrdr_Dtl_StnDsc() {
        return strWrkOrdr_Dtl_StnDsc;
    }

    public void setStrWrkOrdr_Dtl_StnDsc(String strWrkOrdr_Dtl_StnDsc) {
        this.strWrkOrdr_Dtl_StnDsc = strWrkOrdr_Dtl_StnDsc;
    }

    public String getStrFst_SpInf() {
        return strFst_SpInf;
    }

    public void setStrFst_SpInf(String strFst_SpInf) {
        this.strFst_SpInf = strFst_SpInf;
    }

    public String getStrWrkOrdr_Pcsg_InsID() {
        return strWrkOrdr_Pcsg_InsID;
    }

    public void setStrWrkOrdr_Pcsg_InsID(String strWrkOrdr_Pcsg_InsID) {
        this.strWrkOrdr_Pcsg_InsID = strWrkOrdr_Pcsg_InsID;
    }

    public String getStrWrkOrdr_Pcsg_Inst_Nm() {
        return strWrkOrdr_Pcsg_Inst_Nm;
    }

    public void setStrWrkOrdr_Pcsg_Inst_Nm(String strWrkOrdr_Pcsg_Inst_Nm) {
        this.strWrkOrdr_Pcsg_Inst_Nm = strWrkOrdr_Pcsg_Inst_Nm;
    }

    public String getStrCrt_EmpID() {
        return strCrt_EmpID;
    }

    public void setStrCrt_EmpID(String strCrt_EmpID) {
        this.strCrt_EmpID = strCrt_EmpID;
    }

    /**
     * Reads the capitalised field StrCrt_Empe_Nm. The getter name differs from the field only in
     * the case of its first letter.
     */
    public String getStrCrt_Empe_Nm() {
        return StrCrt_Empe_Nm;
    }

    /**
     * The assignment needs no this prefix because the parameter strCrt_Empe_Nm and the field
     * StrCrt_Empe_Nm differ in case, so the parameter does not shadow the field.
     */
    public void setStrCrt_Empe_Nm(String strCrt_Empe_Nm) {
        StrCrt_Empe_Nm = strCrt_Empe_Nm;
    }

    public String getStrStm_Src_Dsc() {
        return strStm_Src_Dsc;
    }

    public void setStrStm_Src_Dsc(String strStm_Src_Dsc) {
        this.strStm_Src_Dsc = strStm_Src_Dsc;
    }
}
