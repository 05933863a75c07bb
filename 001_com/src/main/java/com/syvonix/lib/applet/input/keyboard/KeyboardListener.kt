package com.syvonix.lib.applet.input.keyboard

/**
 * Declares an interface with no members, so implementing it requires no methods.
 */
interface KeyboardListener
