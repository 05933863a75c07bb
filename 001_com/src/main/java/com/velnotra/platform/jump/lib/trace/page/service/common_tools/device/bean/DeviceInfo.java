package com.velnotra.platform.jump.lib.trace.page.service.common_tools.device.bean;

/**
 * One row of the device page: a name and its value.
 */
public class DeviceInfo {
    public String name;
    public String value;

    public DeviceInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
