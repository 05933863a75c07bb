// Stand-in for the Bangcle everisk offline event types.
package com.bangcle.everisk.core;

public enum OfflineType {
    RUN, UDID, ROOT, EMULATOR
}
