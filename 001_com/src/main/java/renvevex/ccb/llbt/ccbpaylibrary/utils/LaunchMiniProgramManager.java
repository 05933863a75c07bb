/*
 * Holds one shared string slot, WXResult, on a lazily created instance; getWXResult returns
 * whatever setWXResult last stored, and null before the first set.
 */
package renvevex.ccb.llbt.ccbpaylibrary.utils;

public class LaunchMiniProgramManager {
    private static LaunchMiniProgramManager launchMiniProgramManager;
    private String WXResult;

    public static LaunchMiniProgramManager getInstance() {
        if (launchMiniProgramManager == null) {
            synchronized (LaunchMiniProgramManager.class) {
                if (launchMiniProgramManager == null) {
                    launchMiniProgramManager = new LaunchMiniProgramManager();
                }
            }
        }
        return launchMiniProgramManager;
    }

    public String getWXResult() {
        return WXResult;
    }

    public void setWXResult(String WXResult) {
        this.WXResult = WXResult;
    }
}
