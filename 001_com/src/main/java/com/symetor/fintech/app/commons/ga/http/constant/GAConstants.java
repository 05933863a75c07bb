package com.symetor.fintech.app.commons.ga.http.constant;

/**
 * Fixed pages of the H5 site.
 */
public class GAConstants {
    private static final GAConstants INSTANCE = new GAConstants();

    /** Page shown for a service that has no address yet. */
    private static final String URL_NULL_PAGE = "/static/urlNull.html";

    public static GAConstants getInstance() {
        return INSTANCE;
    }

    public String getUrlNull() {
        String base = Hosts.getInstance().getBaseIp();
        return (base == null ? "" : base) + "/webs-h5" + URL_NULL_PAGE;
    }
}
