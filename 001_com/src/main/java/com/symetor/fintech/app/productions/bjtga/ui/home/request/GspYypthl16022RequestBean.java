/*
 * Wraps one columnCode string. It is set by the only constructor and can be replaced through the
 * setter; there is no no-argument constructor.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.request;

public class GspYypthl16022RequestBean {

    private String columnCode;


    public GspYypthl16022RequestBean(String columnCode) {
        this.columnCode = columnCode;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }
}
