package com.obvalin.cakecalllib;

/**
 * 通话状态
 */
public class RongCallState {
    /**未呼叫*/
    public static final int STATE_IDLE = 0;
    /**弹出对话框*/
    public static final int STATE_CHECKPERMISSION = 1;
    /**来电*/
    public static final int STATE_INCOMING = 2;
    /**呼叫中*/
    public static final int STATE_OUTGOING = 3;
    /**通话中*/
    public static final int STATE_CONNECTED = 4;
}
