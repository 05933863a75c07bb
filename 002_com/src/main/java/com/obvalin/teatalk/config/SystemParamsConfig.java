/*
 * Compile-time switches and per-environment server addresses for the client. env_key picks one
 * index into NAV_ADDRESS_ARRAY, ACP_ADDRESS_ARRAY and SERVER_IPENDPOINT_ARRAY, so the three arrays
 * must keep the same entry order. DEAULT_SERVER_IPENDPOINT is fixed when the class initialises, so
 * assigning env_key afterwards changes only what code reading the arrays directly sees.
 */
package com.obvalin.teatalk.config;

public class SystemParamsConfig {
    public static final boolean NEED_BURIED_POINT = false;
    public static final boolean TOGGLE_CRASH_UPLOAD = false;
    public static final boolean TOGGLE_CRASH_BROSWER = false;
    public static final boolean TOGGLE_AV_PACKAGE_COUNT_FOR_TEST = false;

    public static final String ACTION_PREFIX = "com.obvalin.teatalk.";
    /**
     * TOGGLE_ON and TOGGLE_OFF are plain aliases for true and false, so a switch such as
     * JIO_DRIVE_OPEN reads as on or off.
     */
    public static final boolean TOGGLE_ON = true;
    public static final boolean TOGGLE_OFF = false;

    public static final boolean JIO_DRIVE_OPEN = TOGGLE_ON;

    public static final int CLIENT_TYPE = 2;

    // database
    public static final int DB_VERSION = 2;
    public static final long CHANNEL_ID = 100001L;

    public static final boolean CIN_CLIENT_TRACE = true;

    public static final long BILL_NOTIFY_ID = 600000000217L;

    // app versionId
    public static final String VERSION_ID = "1.0.0";

    public static final String DEFAULT_AGREEMENT_URL = "http://203.0.113.4:8080/condition/conditions.html";

    public static final int ENV_TEST = 0;
    public static final int ENV_OFFICIAL = 1;
    public static final int ENV_19 = 2;
    public static final int ENV_AVTEST = 3;
    public static final int ENV_POC = 4;
    public static final int ENV_AMAZON = 5;

    public static final int ENV_MALAYSIA = 6;
    public static final int ENV_INDIA_TRIAL = 7;
    public static final int ENV_VIETNAM = 8;

    // environment
    public static int env_key = ENV_OFFICIAL;

    /**
     * Each of the three address arrays holds ten host:port entries indexed by env_key, so with
     * env_key at ENV_OFFICIAL (1) the second entry of each is used.
     */
    public static final String[] NAV_ADDRESS_ARRAY = new String[] {
            "10.10.206.147:8084",
            "203.0.113.1:8084",
            "203.0.113.2:8084",

            "203.0.113.3:8010",
            "192.168.1.110:8084",
            "203.0.113.4:8000",
            "203.0.113.5:8085",
            "203.0.113.6:8090",
            "203.0.113.7:8300",
            "203.0.113.8:8090",

    };

    public static final String[] ACP_ADDRESS_ARRAY = new String[] {
            "10.10.206.147:8086",
            "203.0.113.1:8086",
            "203.0.113.2:8086",

            "203.0.113.3:8081",
            "192.168.1.110:8086",
            "203.0.113.4:8020",
            "203.0.113.5:8081",
            "203.0.113.6:8082",
            "203.0.113.7:8060",
            "203.0.113.8:8082",
    };

    public static final String[] SERVER_IPENDPOINT_ARRAY = new String[] {
            "10.10.206.147:8085",
            "203.0.113.1:8085",
            "203.0.113.2:8085",

            "203.0.113.3:8080",
            "192.168.1.110:8085",
            "203.0.113.4:8010",
            "203.0.113.5:8080",
            "203.0.113.9:8081",

            "203.0.113.7:8000",
            "203.0.113.8:8081",
    };

    /**
     * This is read once at class load, so with env_key = 1 it is SERVER_IPENDPOINT_ARRAY[1], and a
     * later change to env_key does not update it.
     */
    public static final String DEAULT_SERVER_IPENDPOINT = SERVER_IPENDPOINT_ARRAY[env_key];

}
