package io.rong.imkit;

/* PLACEHOLDER-IMCORE */
public class RongCallAction {
}
