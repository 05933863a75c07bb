// Stand-in for the Bangcle everisk (online) event types.
package com.bangcle.everisk.core;

public enum Type {
    START, UDID, ROOT, EMULATOR
}
