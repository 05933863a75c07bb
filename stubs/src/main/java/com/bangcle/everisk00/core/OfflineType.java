// Stand-in for the Bangcle everisk00 offline event types.
package com.bangcle.everisk00.core;

public enum OfflineType {
    RUN, UDID, ROOT, EMULATOR, INJECT, DEBUG, MULTI_OPEN, HTTP_PROXY, RISK_FRAME, RISK_ENV
}
