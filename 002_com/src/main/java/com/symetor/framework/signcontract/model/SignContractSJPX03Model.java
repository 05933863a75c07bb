package com.symetor.framework.signcontract.model;

import java.io.Serializable;

/**
 * 在线签约/身份核查结果：核查结果字段、身份证信息，失败时的咨询电话与提示内容.
 */
public class SignContractSJPX03Model implements Serializable {

    private String Crdt_No;
    private String Cst_Nm;
    private String Enc_Rslt_Info;
    private String Cmp_Rslt_Ind;
    private String Smlr_Dgr_Cmnt;
    private String Comm_Auth_Fields;
    private String SYS_EVT_TRACE_ID;
    private String base64_Ecrp_Txn_Inf;
    private String consult;
    private String content;
    private String IDCardAddress;
    private String IDCardSex;
    private String IDCardNation;
    private String IDCardBirthday;
    private String IDCardAuthority;
    private String IDCardValidBegin;
    private String IDCardValidEnd;

    public String getCrdt_No() {
        return Crdt_No;
    }

    public void setCrdt_No(String Crdt_No) {
        this.Crdt_No = Crdt_No;
    }

    public String getCst_Nm() {
        return Cst_Nm;
    }

    public void setCst_Nm(String Cst_Nm) {
        this.Cst_Nm = Cst_Nm;
    }

    public String getEnc_Rslt_Info() {
        return Enc_Rslt_Info;
    }

    public void setEnc_Rslt_Info(String Enc_Rslt_Info) {
        this.Enc_Rslt_Info = Enc_Rslt_Info;
    }

    public String getCmp_Rslt_Ind() {
        return Cmp_Rslt_Ind;
    }

    public void setCmp_Rslt_Ind(String Cmp_Rslt_Ind) {
        this.Cmp_Rslt_Ind = Cmp_Rslt_Ind;
    }

    public String getSmlr_Dgr_Cmnt() {
        return Smlr_Dgr_Cmnt;
    }

    public void setSmlr_Dgr_Cmnt(String Smlr_Dgr_Cmnt) {
        this.Smlr_Dgr_Cmnt = Smlr_Dgr_Cmnt;
    }

    public String getComm_Auth_Fields() {
        return Comm_Auth_Fields;
    }

    public void setComm_Auth_Fields(String Comm_Auth_Fields) {
        this.Comm_Auth_Fields = Comm_Auth_Fields;
    }

    public String getSYS_EVT_TRACE_ID() {
        return SYS_EVT_TRACE_ID;
    }

    public void setSYS_EVT_TRACE_ID(String SYS_EVT_TRACE_ID) {
        this.SYS_EVT_TRACE_ID = SYS_EVT_TRACE_ID;
    }

    public String getBase64_Ecrp_Txn_Inf() {
        return base64_Ecrp_Txn_Inf;
    }

    public void setBase64_Ecrp_Txn_Inf(String base64_Ecrp_Txn_Inf) {
        this.base64_Ecrp_Txn_Inf = base64_Ecrp_Txn_Inf;
    }

    public String getConsult() {
        return consult;
    }

    public void setConsult(String consult) {
        this.consult = consult;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public String getIDCardValidBegin() {
        return IDCardValidBegin;
    }

    public void setIDCardValidBegin(String IDCardValidBegin) {
        this.IDCardValidBegin = IDCardValidBegin;
    }

    public String getIDCardValidEnd() {
        return IDCardValidEnd;
    }

    public void setIDCardValidEnd(String IDCardValidEnd) {
        this.IDCardValidEnd = IDCardValidEnd;
    }

    @Override
    public String toString() {
        return "SignContractSJPX03Model{" + "Crdt_No=" + Crdt_No + ", " + "Cst_Nm=" + Cst_Nm + ", " + "Enc_Rslt_Info=" + Enc_Rslt_Info + ", " + "Cmp_Rslt_Ind=" + Cmp_Rslt_Ind + ", " + "Smlr_Dgr_Cmnt=" + Smlr_Dgr_Cmnt + ", " + "Comm_Auth_Fields=" + Comm_Auth_Fields + ", " + "SYS_EVT_TRACE_ID=" + SYS_EVT_TRACE_ID + ", " + "base64_Ecrp_Txn_Inf=" + base64_Ecrp_Txn_Inf + ", " + "consult=" + consult + ", " + "content=" + content + ", " + "IDCardAddress=" + IDCardAddress + ", " + "IDCardSex=" + IDCardSex + ", " + "IDCardNation=" + IDCardNation + ", " + "IDCardBirthday=" + IDCardBirthday + ", " + "IDCardAuthority=" + IDCardAuthority + ", " + "IDCardValidBegin=" + IDCardValidBegin + ", " + "IDCardValidEnd=" + IDCardValidEnd + "}";
    }
}
