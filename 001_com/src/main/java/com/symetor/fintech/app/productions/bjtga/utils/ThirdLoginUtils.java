/*
 * Declares a single method that takes three strings, thirdId, acctType and loginType, and performs
 * no work.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

public class ThirdLoginUtils {

    public void gspUc10047(String thirdId, String acctType, String loginType) {
    }
}
