/*
 * Holds the string keys an intent uses for its type, its data, its standby data, a URL and a
 * URL-type value.
 */
package com.symetor.fintech.app.commons.ga.http.constant;

public class IntentConstant {

    public static final String INTENT_TYPE = "intent_type";

    public static final String INTENT_DATA = "intent_data";

    public static final String INTENT_DATA_STANDBY = "intent_data_standby";

    public static final String INTENT_URL = "intent_url";

    public static final String INTENT_TYPE_URL = "intent_type_url";
}
