/*
 * Callback contract for reporting whether the GPS switch is on or off.
 */
package com.symetor.fintech.commons.map.baidu;

public interface GPSInterface {
    //GPS开关状态
    void gpsSwitchState(boolean gpsSwitchState);
}
