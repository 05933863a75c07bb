package com.symetor.pboc;

/**
 * A PBOC card device that can also show notifications (wristband).
 */
public interface INotifiableDevice extends PBOCDEVICE {

	void notifyMessage(String message, NotificationType notificationType);

	void notifyInComingCall(String message, NotificationType notificationType);

	void notifyShowText(String showText, NotificationType notificationType);
}
