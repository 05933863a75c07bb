package com.symetor.riskstublib;

/**
 * 检测结果回调: receives each credible risk found by the offline probe, as a key of the risk
 * result ("root", "emulator", "riskFrame") and the value "1".
 */
public interface RiskStubInterface {
    void setCallback(String key, String value);
}
