/*
 * Empty response type; with no fields, it keeps none of the response data mapped into it.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.response;

public class GSPFSX04007ResponseBean {
}
