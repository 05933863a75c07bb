package com.symetor.pboc;

import com.symetor.bean.IDevice;

/**
 * A card device that the PBOC kernel talks to with APDUs.
 */
public interface PBOCDEVICE extends IDevice {
}
