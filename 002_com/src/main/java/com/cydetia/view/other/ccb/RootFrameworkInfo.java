package com.cydetia.view.other.ccb;

/**
 * A root or hooking framework found on the device: its name and why it matters.
 */
public class RootFrameworkInfo {

    public String name;
    public String reason;
}
