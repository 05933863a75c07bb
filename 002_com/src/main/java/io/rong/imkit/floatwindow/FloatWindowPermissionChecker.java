package io.rong.imkit.floatwindow;

/* PLACEHOLDER-IMCORE */
public class FloatWindowPermissionChecker {
}
