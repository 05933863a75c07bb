// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.api.action;

public enum ActionEnum {
    INSIDE_INIT("INSIDE_INIT"),
    IOT_ADS_RESULT_PAGE_DEFAULT("IOT_ADS_RESULT_PAGE_DEFAULT"),
    BUS_QUERY_TICKET_ACTION("BUS_QUERY_TICKET_ACTION"),
    MY_OAUTH_LOGIN("MY_OAUTH_LOGIN"),
    ALIPAY_TRUST_TOKEN("ALIPAY_TRUST_TOKEN"),
    ALIPAY_TRANSFER_SSOTOKEN_CREAT("ALIPAY_TRANSFER_SSOTOKEN_CREAT"),
    WANG_SHANG_START_ACTION("WANG_SHANG_START_ACTION");

    private final String actionName;

    ActionEnum(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
