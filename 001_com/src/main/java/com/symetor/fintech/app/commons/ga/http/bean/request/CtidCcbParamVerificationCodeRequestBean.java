/*
 * Holds the same fastjson-annotated wire fields as CtidCcbParamGetCodeRequestBean plus SMS_Vld_CD,
 * the SMS verification code value. A caller constructs it, letting the field initializers set
 * SYSTEM_TIME, ExtStmCtfn_Udt_MpltTm and Cst_ID, then fills the rest through the setters. Every
 * @JSONField name equals the field's spelling, so fastjson writes the keys in exactly this case.
 * Both timestamps belong to the moment of construction, so a bean created early and sent later
 * carries an old time unless the setters overwrite it.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description: 签发证书ccbParam封装类
 */
public class CtidCcbParamVerificationCodeRequestBean {
    /**
     * Taken from the device clock in the default time zone when the object is built;
     * yyyyMMddHHmmss yields 14 digits with a 24-hour hour field.
     */
    @JSONField(name = "SYSTEM_TIME")
    String SYSTEM_TIME = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));// 交易发起时间YYYYMMDDhhmmss
    /**
     * Per-instance default value; setCst_ID overrides it only for this object.
     */
    @JSONField(name = "Cst_ID")
    String Cst_ID = "YWZD1";// 客户号

    @JSONField(name = "Apl_Exmp_ID")
    String Apl_Exmp_ID;
    @JSONField(name = "BAS_InsID")
    String BAS_InsID;  // 机构ID
    /**
     * A second clock read, formatted with milliseconds for 17 digits in all; its leading 14 digits
     * can run one second ahead of SYSTEM_TIME if the clock crosses a second boundary between the
     * two initializers.
     */
    @JSONField(name = "ExtStmCtfn_Udt_MpltTm")
            String ExtStmCtfn_Udt_MpltTm = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));// 请求发起时间 格式：YYYYMMDDHHMMSSMMM
    @JSONField(name = "ClntEndBaseSVrsnValSt")
    String ClntEndBaseSVrsnValSt; // 安全控件的版本号
    @JSONField(name = "Rmrk_1_Rcrd_Cntnt")
    String Rmrk_1_Rcrd_Cntnt; // 备注1

    @JSONField(name = "Rmrk_2_Rcrd_Cntnt")
            String Rmrk_2_Rcrd_Cntnt; // 备注2
    @JSONField(name = "MblPh_No")
    String MblPh_No;// 手机号

    @JSONField(name = "Rsrv_1_Inf_Dsc")
    String Rsrv_1_Inf_Dsc;// 预留字段1
    @JSONField(name = "Rsrv_2_Inf_Dsc")
    String Rsrv_2_Inf_Dsc;// 预留字段2
    @JSONField(name = "Rsrv_3_Inf_Dsc")
    String Rsrv_3_Inf_Dsc;// 预留字段3
    @JSONField(name = "Rsrv_4_Inf_Dsc")
    String Rsrv_4_Inf_Dsc;// 预留字段4
    @JSONField(name = "Rsrv_5_Inf_Dsc")
    String Rsrv_5_Inf_Dsc;// 预留字段5
    @JSONField(name = "Ctf_Mnplt_Mode_ID")
    String Ctf_Mnplt_Mode_ID;// 签发证书类型
    @JSONField(name = "Apl_Aply_TrcNo")
    String Apl_Aply_TrcNo; // 流水号

    /**
     * This is the one field the bean has beyond the get-code parameters; it starts null and is set
     * only through setSMS_Vld_CD.
     */
    @JSONField(name = "SMS_Vld_CD")
    String SMS_Vld_CD;  // 短信验证码

    /**
     * The field initializers run here, so on return only the timestamps and Cst_ID hold values;
     * all other fields, SMS_Vld_CD included, are null.
     */
    public CtidCcbParamVerificationCodeRequestBean() {
    }

    public String getBAS_InsID() {
        return BAS_InsID;
    }

    public void setBAS_InsID(String BAS_InsID) {
        this.BAS_InsID = BAS_InsID;
    }

    /**
     * The name is given on the field and on both accessors, so the key stays SMS_Vld_CD whichever
     * member fastjson reads.
     */
    @JSONField(name = "SMS_Vld_CD")
    public String getSMS_Vld_CD() {
        return SMS_Vld_CD;
    }

    @JSONField(name = "SMS_Vld_CD")
    public void setSMS_Vld_CD(String SMS_Vld_CD) {
        this.SMS_Vld_CD = SMS_Vld_CD;
    }

    @JSONField(name = "Apl_Aply_TrcNo")
    public String getApl_Aply_TrcNo() {
        return Apl_Aply_TrcNo;
    }

    @JSONField(name = "Apl_Aply_TrcNo")
    public void setApl_Aply_TrcNo(String apl_Aply_TrcNo) {
        Apl_Aply_TrcNo = apl_Aply_TrcNo;
    }

    @JSONField(name = "MblPh_No")
    public String getMblPh_No() {
        return MblPh_No;
    }

    @JSONField(name = "MblPh_No")
    public void setMblPh_No(String mblPh_No) {
        MblPh_No = mblPh_No;
    }

    @JSONField(name = "Rsrv_1_Inf_Dsc")
    public String getRsrv_1_Inf_Dsc() {
        return Rsrv_1_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_1_Inf_Dsc")
    public void setRsrv_1_Inf_Dsc(String rsrv_1_Inf_Dsc) {
        Rsrv_1_Inf_Dsc = rsrv_1_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_2_Inf_Dsc")
    public String getRsrv_2_Inf_Dsc() {
        return Rsrv_2_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_2_Inf_Dsc")
    public void setRsrv_2_Inf_Dsc(String rsrv_2_Inf_Dsc) {
        Rsrv_2_Inf_Dsc = rsrv_2_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_3_Inf_Dsc")
    public String getRsrv_3_Inf_Dsc() {
        return Rsrv_3_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_3_Inf_Dsc")
    public void setRsrv_3_Inf_Dsc(String rsrv_3_Inf_Dsc) {
        Rsrv_3_Inf_Dsc = rsrv_3_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_4_Inf_Dsc")
    public String getRsrv_4_Inf_Dsc() {
        return Rsrv_4_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_4_Inf_Dsc")
    public void setRsrv_4_Inf_Dsc(String rsrv_4_Inf_Dsc) {
        Rsrv_4_Inf_Dsc = rsrv_4_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_5_Inf_Dsc")
    public String getRsrv_5_Inf_Dsc() {
        return Rsrv_5_Inf_Dsc;
    }

    @JSONField(name = "Rsrv_5_Inf_Dsc")
    public void setRsrv_5_Inf_Dsc(String rsrv_5_Inf_Dsc) {
        Rsrv_5_Inf_Dsc = rsrv_5_Inf_Dsc;
    }

    /**
     * The setter stores any string without checking it; keep the 14-digit yyyyMMddHHmmss form when
     * overriding the construction-time stamp.
     */
    @JSONField(name = "SYSTEM_TIME")
    public String getSYSTEM_TIME() {
        return SYSTEM_TIME;
    }

    @JSONField(name = "SYSTEM_TIME")
    public void setSYSTEM_TIME(String SYSTEM_TIME) {
        this.SYSTEM_TIME = SYSTEM_TIME;
    }

    @JSONField(name = "Cst_ID")
    public String getCst_ID() {
        return Cst_ID;
    }

    @JSONField(name = "Cst_ID")
    public void setCst_ID(String cst_ID) {
        Cst_ID = cst_ID;
    }

    @JSONField(name = "Apl_Exmp_ID")
    public String getApl_Exmp_ID() {
        return Apl_Exmp_ID;
    }

    @JSONField(name = "Apl_Exmp_ID")
    public void setApl_Exmp_ID(String apl_Exmp_ID) {
        Apl_Exmp_ID = apl_Exmp_ID;
    }

    @JSONField(name = "ExtStmCtfn_Udt_MpltTm")
    public String getExtStmCtfn_Udt_MpltTm() {
        return ExtStmCtfn_Udt_MpltTm;
    }

    /**
     * This setter is also unchecked; a replacement value should match the 17-digit millisecond
     * pattern of the default.
     */
    @JSONField(name = "ExtStmCtfn_Udt_MpltTm")
    public void setExtStmCtfn_Udt_MpltTm(String extStmCtfn_Udt_MpltTm) {
        ExtStmCtfn_Udt_MpltTm = extStmCtfn_Udt_MpltTm;
    }

    @JSONField(name = "Rmrk_1_Rcrd_Cntnt")
    public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt) {
        Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
    }

    public String getRmrk_1_Rcrd_Cntnt() {
        return Rmrk_1_Rcrd_Cntnt;
    }

    @JSONField(name = "Rmrk_2_Rcrd_Cntnt")
    public void setRmrk_2_Rcrd_Cntnt(String rmrk_2_Rcrd_Cntnt) {
        Rmrk_2_Rcrd_Cntnt = rmrk_2_Rcrd_Cntnt;
    }

    public String getRmrk_2_Rcrd_Cntnt() {
        return Rmrk_2_Rcrd_Cntnt;
    }

    @JSONField(name = "Rmrk_2_Rcrd_Cntnt")
    public String setRmrk_2_Rcrd_Cntnt() {
        return Rmrk_2_Rcrd_Cntnt;
    }

    public String getClntEndBaseSVrsnValSt() {
        return ClntEndBaseSVrsnValSt;
    }

    @JSONField(name = "ClntEndBaseSVrsnValSt")
    public void setClntEndBaseSVrsnValSt(String clntEndBaseSVrsnValSt) {
        ClntEndBaseSVrsnValSt = clntEndBaseSVrsnValSt;
    }

    @JSONField(name = "Ctf_Mnplt_Mode_ID")
    public String getCtf_Mnplt_Mode_ID() {
        return Ctf_Mnplt_Mode_ID;
    }

    /**
     * The key for Ctf_Mnplt_Mode_ID is named on the field and the getter only; this setter just
     * stores the value.
     */
    public void setCtf_Mnplt_Mode_ID(String ctf_Mnplt_Mode_ID) {
        Ctf_Mnplt_Mode_ID = ctf_Mnplt_Mode_ID;
    }

    /**
     * Produces a name='value' listing in which unset fields show as null; it includes SMS_Vld_CD
     * next to the phone number but leaves out BAS_InsID, Apl_Aply_TrcNo, the security-control
     * version, both remarks and Ctf_Mnplt_Mode_ID.
     */
    @Override
    public String toString() {
        return "CtidCcbParamGetCodeRequestBean{" +
                "SYSTEM_TIME='" + SYSTEM_TIME + '\'' +
                ", Cst_ID='" + Cst_ID + '\'' +
                ", Apl_Exmp_ID='" + Apl_Exmp_ID + '\'' +
                ", ExtStmCtfn_Udt_MpltTm='" + ExtStmCtfn_Udt_MpltTm + '\'' +
                ", MblPh_No='" + MblPh_No + '\'' +
                ", SMS_Vld_CD='" + SMS_Vld_CD + '\'' +
                ", Rsrv_1_Inf_Dsc='" + Rsrv_1_Inf_Dsc + '\'' +
                ", Rsrv_2_Inf_Dsc='" + Rsrv_2_Inf_Dsc + '\'' +
                ", Rsrv_3_Inf_Dsc='" + Rsrv_3_Inf_Dsc + '\'' +
                ", Rsrv_4_Inf_Dsc='" + Rsrv_4_Inf_Dsc + '\'' +
                ", Rsrv_5_Inf_Dsc='" + Rsrv_5_Inf_Dsc + '\'' +
                '}';
    }
}
