// Stand-in for the Bangcle everisk00 (online) event types.
package com.bangcle.everisk00.core;

public enum Type {
    START, UDID, ROOT, EMULATOR, DEVINFO, APKINFO, CRASH, LOCATION, ENV_CHECK, HOST_FRAUD, DEVICES_REUSE,
    MOC_DEV, INJECT, DEBUG, GAME_PLUGIN, MULTI_OPEN, MODIFY, HTTPS, HTTPPROXY, VPNPROXY
}
