/*
 * Pairs one error code with its descriptions and an untyped extra value.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

public class ErrorCodeEntry {
    public String errorCode;
    public ErrorCodeDesc errorDesc;
    public Object errorExtra;

}
