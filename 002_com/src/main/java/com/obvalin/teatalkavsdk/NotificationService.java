/*
 * Supplies default notification-module behaviour rather than a bindable service: binding throws,
 * no foreground start is requested, and the reply action is turned off. The icon and title come
 * from the host package's application info. Each notification click relaunches the app's launch
 * activity. onMessageReply sends a text reply by the public-service, group, organize or direct
 * path, chosen from the sender id.
 */
package com.obvalin.teatalkavsdk;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalnetix.cinclient.brokers.GroupBroker;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.module.NotificationModule;

public class NotificationService extends Service implements NotificationModule {

	public NotificationService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public boolean isDefaultModule() {
		return false;
	}

	@Override
	public boolean needStartForeground(Context context) {
		return false;
	}

	@Override
	public int getNotificationSmallIcon(Context context) {
		// Falls back to 0 when the app's own package cannot be found.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public CharSequence getForegroundTitle(Context context) {
		// Falls back to null when the lookup fails; getForegroundText always returns null.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
					.applicationInfo.loadLabel(context.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public CharSequence getForegroundText(Context context) {
		return null;
	}

	@Override
	public void onMessageNotificationClicked(Context context, long extraId) {
		// All three click handlers ignore what identifies the item, including extraId, and only
		// start the package's launch intent.
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	@Override
	public void onContactNotificationClicked(Context context) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	@Override
	public void onFeedsNotificationClicked(Context context) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	@Override
	public boolean showReply(Context context) {
		return false;
	}

	@Override
	public void onMessageReply(Context context, long sender, String message, String clazzName) {
		// Nothing happens for a non-positive sender or an empty message. Otherwise the
		// notification is cancelled after the send attempt, even when no target was found.
		if (sender > 0 && !TextUtils.isEmpty(message)) {
			// A public-service sender gets the reply only if it is in the focus list; otherwise
			// the reply is dropped.
			if (GroupBroker.isPPServiceId(sender)) {
				PublicEntity entity = Publics.inst().FindPublicFromFocusList(sender);
				if (entity != null) {
					Publics.inst().public_send_txt_message(entity, message);
				}
			} else {
				if (GroupBroker.isGroupId(sender)) {
					RCSGroup message_group = RCSAppContext.getInstance().getGroupManager().findGroup(sender);
					// A group id is resolved as a group first and then as an organize; if neither
					// is found the reply is dropped.
					if (message_group == null) {
						Organize organize = RCSAppContext.getInstance().getOrganizeManager().findOrganize(sender);
						if (organize != null) {
							IMControl.inst().organize_send_txt_message(organize, message);
						}
					} else {
						IMControl.inst().group_send_txt_message(message_group, message);
					}
				} else {
					IMControl.inst().send_txt_message(sender, message);
				}
			}
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(11255809);
		}
	}

}
