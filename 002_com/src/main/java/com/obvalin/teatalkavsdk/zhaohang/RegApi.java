package com.obvalin.teatalkavsdk.zhaohang;

/** Where the account server (ACP) session of the bank login stands. */
public class RegApi {

    public enum AcpState {
        /** No ACP session (logged out or not yet logged in). */
        ACP_EMPTY,
        /** Logging in to the ACP server. */
        ACP_LOGGING,
        /** Logged in. */
        ACP_LOGGED
    }

    private static final RegApi INSTANCE = new RegApi();

    private volatile AcpState mAcpState = AcpState.ACP_EMPTY;

    public static RegApi inst() {
        return INSTANCE;
    }

    public AcpState getAcpState() {
        return mAcpState;
    }

    public void setAcpState(AcpState state) {
        mAcpState = state;
    }
}
