/*
 * Holds the outcome of a check: a success flag plus six string fields, each serialised under the
 * @JsonField name shown on it. Every constructor, setErrorMessage and toString hand their
 * arguments to native calls instead of assigning fields in Java. The getters and setters read and
 * write the fields directly, so a value written by a setter is exactly what the matching getter
 * returns.
 */
package com.ralmetra.business.domain;

import lib.json.core.annotation.JsonField;

import com.fort.andJni.JniLib1687659138;

public class ParamsCheckResult {
    @JsonField(name = "Rqs_Jrnl_No")
    private String Rqs_Jrnl_No;
    @JsonField(name = "Rsp_Dt")
    private String Rsp_Dt;
    @JsonField(name = "Rsp_Tm")
    private String Rsp_Tm;
    @JsonField(name = "Sys_Evt_Trace_Id")
    private String Sys_Evt_Trace_Id;
    @JsonField(name = "Txn_Rsp_Cd_Dsc")
    private String Txn_Rsp_Cd_Dsc;
    @JsonField(name = "Txn_Rsp_Inf")
    private String Txn_Rsp_Inf;

    private boolean isSuccess;

    /**
     * The constructors differ only in which fields they receive. None assigns a field in Java;
     * each passes its arguments to the native cV call, so any field not given is left to that
     * call.
     */
    public ParamsCheckResult(boolean isSuccess) {
        JniLib1687659138.cV(this, isSuccess, 62);
    }

    public ParamsCheckResult(boolean isSuccess, String Sys_Evt_Trace_Id) {
        JniLib1687659138.cV(this, isSuccess, Sys_Evt_Trace_Id, 63);
    }

    public ParamsCheckResult(boolean isSuccess, String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf) {
        JniLib1687659138.cV(this, isSuccess, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf, 64);
    }

    public ParamsCheckResult(boolean isSuccess, String Rqs_Jrnl_No, String Rsp_Dt, String Rsp_Tm) {
        JniLib1687659138.cV(this, isSuccess, Rqs_Jrnl_No, Rsp_Dt, Rsp_Tm, 65);
    }

    public ParamsCheckResult(boolean isSuccess, String Rqs_Jrnl_No, String Rsp_Dt, String Rsp_Tm, String Sys_Evt_Trace_Id, String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf) {
        JniLib1687659138.cV(this, isSuccess, Rqs_Jrnl_No, Rsp_Dt, Rsp_Tm, Sys_Evt_Trace_Id, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf, 66);
    }

    /**
     * These two overloads take no success flag at all, unlike the ones above.
     */
    public ParamsCheckResult(String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf) {
        JniLib1687659138.cV(this, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf, 60);
    }

    public ParamsCheckResult(String Rqs_Jrnl_No, String Rsp_Dt, String Rsp_Tm, String Sys_Evt_Trace_Id, String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf) {
        JniLib1687659138.cV(this, Rqs_Jrnl_No, Rsp_Dt, Rsp_Tm, Sys_Evt_Trace_Id, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf, 61);
    }

    /**
     * The getters return the raw field, which can be null whenever nothing has set it.
     */
    @JsonField(name = "Rqs_Jrnl_No")
    public String getRqs_Jrnl_No() {
        return Rqs_Jrnl_No;
    }

    @JsonField(name = "Rsp_Dt")
    public String getRsp_Dt() {
        return Rsp_Dt;
    }

    @JsonField(name = "Rsp_Tm")
    public String getRsp_Tm() {
        return Rsp_Tm;
    }

    @JsonField(name = "Sys_Evt_Trace_Id")
    public String getSys_Evt_Trace_Id() {
        return Sys_Evt_Trace_Id;
    }


    @JsonField(name = "Txn_Rsp_Cd_Dsc")
    public String getTxn_Rsp_Cd_Dsc() {
        return Txn_Rsp_Cd_Dsc;
    }

    @JsonField(name = "Txn_Rsp_Inf")
    public String getTxn_Rsp_Inf() {
        return Txn_Rsp_Inf;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Accepts the same six fields as the full constructor, but does not take the success flag.
     * Call setSuccess separately to change that flag.
     */
    public void setErrorMessage(String Rqs_Jrnl_No, String Rsp_Dt, String Rsp_Tm, String Sys_Evt_Trace_Id, String Txn_Rsp_Cd_Dsc, String Txn_Rsp_Inf) {
        JniLib1687659138.cV(this, Rqs_Jrnl_No, Rsp_Dt, Rsp_Tm, Sys_Evt_Trace_Id, Txn_Rsp_Cd_Dsc, Txn_Rsp_Inf, 58);
    }

    /**
     * Unlike the constructors and setErrorMessage, the setters assign in plain Java.
     */
    public void setRqs_Jrnl_No(String Rqs_Jrnl_No) {
        this.Rqs_Jrnl_No = Rqs_Jrnl_No;
    }

    public void setRsp_Dt(String Rsp_Dt) {
        this.Rsp_Dt = Rsp_Dt;
    }

    public void setRsp_Tm(String Rsp_Tm) {
        this.Rsp_Tm = Rsp_Tm;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setSys_Evt_Trace_Id(String Sys_Evt_Trace_Id) {
        this.Sys_Evt_Trace_Id = Sys_Evt_Trace_Id;
    }

    public void setTxn_Rsp_Cd_Dsc(String Txn_Rsp_Cd_Dsc) {
        this.Txn_Rsp_Cd_Dsc = Txn_Rsp_Cd_Dsc;
    }

    public void setTxn_Rsp_Inf(String Txn_Rsp_Inf) {
        this.Txn_Rsp_Inf = Txn_Rsp_Inf;
    }

    /**
     * The string form is produced by the native call, not built from the fields here.
     */
    @Override
    public String toString() {
        return (String) JniLib1687659138.cL(this, 59);
    }
}
