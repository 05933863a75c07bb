/*
 * Holds a standard description plus one description per client platform.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

public class ErrorCodeDesc {
    public String standard;
    public String Android;
    public String iOS;
    public String WX;
    public String H5;
}
