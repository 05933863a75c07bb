/*
 * Builds a request parameter set as a mutable bean whose getters carry fastjson @JSONField names,
 * so serializing it yields keys spelled exactly like the fields, capitalised and underscored. Most
 * fields start with fixed defaults or empty strings. The three-argument constructor fills
 * PyF_ClCd, Fee_Itm_PyF_MtdCd and MrchCd and derives Pyf_Tpcd from PyF_ClCd. After construction
 * every value can be overwritten through setters, and nothing is recomputed when they change.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

public class AppsPaySignaRequestBean {
    private String IttParty_Sys_Id;
    /**
     * Fields given literal initial values keep them unless a setter replaces them. Sgn_Algr
     * defaults to the standard Java signature algorithm name SHA256withRSA.
     */
    private String Vno = "2";
    private String Sgn_Algr = "SHA256withRSA";
    /**
     * Empty-string defaults differ from null here. fastjson skips null properties by default, so
     * these fields are written as empty values, while fields left null, such as IttParty_Sys_Id or
     * Pyf_Tpcd, are left out unless set.
     */
    private String CstPty_Ordr_No = "";
    private String Fee_Itm_Prj_User_No = "";
    private String MrchCd = "";
    private String Admn_Rgon_Cd = "";
    private String Fee_Itm_PyF_MtdCd;
    private String Mnplt_TpCd = "1";
    private String Opr_TpCd = "2";
    private String Cst_ID = "";
    private String Usr_ID = "";
    private String Cst_Nm = "";
    private String Crdt_Tp = "";
    private String Crdt_No = "";
    private String MblPh_No = "";
    private String Email = "";
    private String PyF_ClCd;
    private String Ret_Url = "";
    private String IsMobile = "1";
    private String Impr_Tp = "00";
    private String Pyf_Tpcd;
    private String c_Dynamic_Password_Foruser;

    /**
     * Maps its arguments in order: feeNo into PyF_ClCd, type into Fee_Itm_PyF_MtdCd and mrchCd
     * into MrchCd, replacing its empty default. Passing null for mrchCd therefore leaves MrchCd
     * null.
     */
    public AppsPaySignaRequestBean(String feeNo, String type,String mrchCd) {
        PyF_ClCd = feeNo;
        Fee_Itm_PyF_MtdCd = type;
        MrchCd = mrchCd;

        // Calling equals on the constant tolerates a null feeNo. For example, feeNo "04003" sets
        // Pyf_Tpcd to "4", while "04001" leaves it null. This rule runs only here, so neither a
        // later setPyF_ClCd nor the no-argument constructor ever sets Pyf_Tpcd.
        if("04002".equals(feeNo) || "04003".equals(feeNo)){
            Pyf_Tpcd = "4";
        }
    }

    /**
     * Leaves PyF_ClCd, Fee_Itm_PyF_MtdCd, Pyf_Tpcd, IttParty_Sys_Id and c_Dynamic_Password_Foruser
     * null, and all other fields at their declared defaults.
     */
    public AppsPaySignaRequestBean() {
    }

    /**
     * The name attribute fixes the JSON key to the capitalised field spelling. Without it, the key
     * derived from getIttParty_Sys_Id would start lower-case, as ittParty_Sys_Id.
     */
    @JSONField(name = "IttParty_Sys_Id")
    public String getIttParty_Sys_Id() {
        return IttParty_Sys_Id;
    }
    @JSONField(name = "IttParty_Sys_Id")
    public void setIttParty_Sys_Id(String ittParty_Sys_Id) {
        IttParty_Sys_Id = ittParty_Sys_Id;
    }

    @JSONField(name = "Vno")
    public String getVno() {
        return Vno;
    }

    public void setVno(String vno) {
        Vno = vno;
    }

    @JSONField(name = "Sgn_Algr")
    public String getSgn_Algr() {
        return Sgn_Algr;
    }

    public void setSgn_Algr(String sgn_Algr) {
        Sgn_Algr = sgn_Algr;
    }

    @JSONField(name = "CstPty_Ordr_No")
    public String getCstPty_Ordr_No() {
        return CstPty_Ordr_No;
    }

    public void setCstPty_Ordr_No(String cstPty_Ordr_No) {
        CstPty_Ordr_No = cstPty_Ordr_No;
    }

    @JSONField(name = "Fee_Itm_Prj_User_No")
    public String getFee_Itm_Prj_User_No() {
        return Fee_Itm_Prj_User_No;
    }

    public void setFee_Itm_Prj_User_No(String fee_Itm_Prj_User_No) {
        Fee_Itm_Prj_User_No = fee_Itm_Prj_User_No;
    }

    @JSONField(name = "MrchCd")
    public String getMrchCd() {
        return MrchCd;
    }

    public void setMrchCd(String mrchCd) {
        MrchCd = mrchCd;
    }

    @JSONField(name = "PyF_ClCd")
    public String getPyF_ClCd() {
        return PyF_ClCd;
    }

    public void setPyF_ClCd(String pyF_ClCd) {
        PyF_ClCd = pyF_ClCd;
    }

    @JSONField(name = "Admn_Rgon_Cd")
    public String getAdmn_Rgon_Cd() {
        return Admn_Rgon_Cd;
    }

    public void setAdmn_Rgon_Cd(String admn_Rgon_Cd) {
        Admn_Rgon_Cd = admn_Rgon_Cd;
    }

    @JSONField(name = "Fee_Itm_PyF_MtdCd")
    public String getFee_Itm_PyF_MtdCd() {
        return Fee_Itm_PyF_MtdCd;
    }

    public void setFee_Itm_PyF_MtdCd(String fee_Itm_PyF_MtdCd) {
        Fee_Itm_PyF_MtdCd = fee_Itm_PyF_MtdCd;
    }

    @JSONField(name = "Mnplt_TpCd")
    public String getMnplt_TpCd() {
        return Mnplt_TpCd;
    }

    public void setMnplt_TpCd(String mnplt_TpCd) {
        Mnplt_TpCd = mnplt_TpCd;
    }

    @JSONField(name = "Opr_TpCd")
    public String getOpr_TpCd() {
        return Opr_TpCd;
    }

    public void setOpr_TpCd(String opr_TpCd) {
        Opr_TpCd = opr_TpCd;
    }

    @JSONField(name = "Cst_ID")
    public String getCst_ID() {
        return Cst_ID;
    }

    public void setCst_ID(String cst_ID) {
        Cst_ID = cst_ID;
    }

    @JSONField(name = "Usr_ID")
    public String getUsr_ID() {
        return Usr_ID;
    }

    public void setUsr_ID(String usr_ID) {
        Usr_ID = usr_ID;
    }

    @JSONField(name = "Cst_Nm")
    public String getCst_Nm() {
        return Cst_Nm;
    }

    public void setCst_Nm(String cst_Nm) {
        Cst_Nm = cst_Nm;
    }

    @JSONField(name = "Crdt_Tp")
    public String getCrdt_Tp() {
        return Crdt_Tp;
    }

    public void setCrdt_Tp(String crdt_Tp) {
        Crdt_Tp = crdt_Tp;
    }

    @JSONField(name = "Crdt_No")
    public String getCrdt_No() {
        return Crdt_No;
    }

    public void setCrdt_No(String crdt_No) {
        Crdt_No = crdt_No;
    }

    @JSONField(name = "MblPh_No")
    public String getMblPh_No() {
        return MblPh_No;
    }

    public void setMblPh_No(String mblPh_No) {
        MblPh_No = mblPh_No;
    }

    @JSONField(name = "Email")
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    @JSONField(name = "Ret_Url")
    public String getRet_Url() {
        return Ret_Url;
    }

    public void setRet_Url(String ret_Url) {
        Ret_Url = ret_Url;
    }

    @JSONField(name = "IsMobile")
    public String getIsMobile() {
        return IsMobile;
    }

    public void setIsMobile(String isMobile) {
        IsMobile = isMobile;
    }

    @JSONField(name = "Impr_Tp")
    public String getImpr_Tp() {
        return Impr_Tp;
    }

    public void setImpr_Tp(String impr_Tp) {
        Impr_Tp = impr_Tp;
    }

    @JSONField(name = "Pyf_Tpcd")
    public String getPyf_Tpcd() {
        return Pyf_Tpcd;
    }

    public void setPyf_Tpcd(String pyf_Tpcd) {
        Pyf_Tpcd = pyf_Tpcd;
    }

    /**
     * The key is written as C_Dynamic_Password_Foruser with an upper-case C, although the field
     * itself begins with a lower-case c.
     */
    @JSONField(name = "C_Dynamic_Password_Foruser")
    public String getC_Dynamic_Password_Foruser() {
        return c_Dynamic_Password_Foruser;
    }

    /**
     * Uses this. because the parameter has the same name as the field and would otherwise shadow
     * it. The other setters differ from their fields in case, so they need no prefix.
     */
    public void setC_Dynamic_Password_Foruser(String c_Dynamic_Password_Foruser) {
        this.c_Dynamic_Password_Foruser = c_Dynamic_Password_Foruser;
    }
}
