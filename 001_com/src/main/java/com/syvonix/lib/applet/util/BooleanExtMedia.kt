package com.syvonix.lib.applet.util

/** True only for false (null is not false). */
fun Boolean?.isFalse(): Boolean = this == false

/** True for true and for null. */
fun Boolean?.isNotFalse(): Boolean = this != false
