package com.symetor.fintech.app.commons.ga.http.utils;

/**
 * Text helpers for building display strings: Utils' (notNull).
 */
public class Utils_2 extends Utils {
}
