package com.symetor.pboc;

/**
 * Kind of notification pushed to a wearable card device.
 */
public enum NotificationType {
	MESSAGE,
	INCOMING_CALL,
	SHOW_TEXT
}
