// Stand-in for the bank mobile SDK's HTTP result (com.symetor.common.net.httpconnection.MbsResult):
// response code, body text and the connection exception of one request.
package com.symetor.common.net.httpconnection;

public class MbsResult {
    private final boolean isString;
    private int responseCode;
    private String strContent;
    private Exception connExp;

    public MbsResult(boolean isString) {
        this.isString = isString;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setString(String content) {
        this.strContent = content;
    }

    public Exception getConnExp() {
        return connExp;
    }

    public void setConnExp(Exception connExp) {
        this.connExp = connExp;
    }

    @Override
    public String toString() {
        return "MbsResult{responseCode=" + responseCode + ", string=" + isString + ", content=" + strContent
                + (connExp == null ? "" : ", connExp=" + connExp) + "}";
    }
}
