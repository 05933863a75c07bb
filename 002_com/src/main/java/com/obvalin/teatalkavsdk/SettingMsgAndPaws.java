/*
 * Applies user preferences for alerts, playback mode, message preview, do-not-disturb and chat
 * history. Each change goes through the AIDL manager, the local user settings, a broadcast, or a
 * ServiceBroker message sent over AIDL. The instance exists only after initialize runs; inst
 * returns null before that. Setting a social limit is asynchronous: a throwaway SetSocialLimitImpl
 * registers a receiver and sends the request, and on the matching reply it stores the outcome
 * locally and calls back.
 */
package com.obvalin.teatalkavsdk;

import android.content.IntentFilter;
import android.os.Bundle;

import com.dalnetix.cinclient.brokers.ServiceBroker;
import com.obvalin.teatalk.application.RCSAppContext;

public class SettingMsgAndPaws
{

	/**
	 * Created by initialize, not on first use.
	 */
	private static SettingMsgAndPaws	settingMsgAndPaws	= null;

	private SettingMsgAndPaws()
	{
	};

	protected static void initialize()
	{
		settingMsgAndPaws = new SettingMsgAndPaws();
	}

	public static SettingMsgAndPaws inst()
	{
		return settingMsgAndPaws;
	}

	/**
	 * 提示音开关
	 * 
	 */
	public void setSoundOpened(boolean flag)
	{
		// The AIDL manager and the stored user setting get the same flag so the two stay in step;
		// setShakeOpened does the same for vibration.
		RCSAppContext.getInstance().getAidlManager().setSoundOpen(flag);
		RCSAppContext.getInstance().getSettingManager()
				.getUserSetting().setSoundAlert(flag);
	}

	/**
	 * 震动开关
	 * 
	 */
	public void setShakeOpened(boolean flag)
	{
		RCSAppContext.getInstance().getAidlManager().setVibrateOpen(flag);
		RCSAppContext.getInstance().getSettingManager()
				.getUserSetting().setShakeAlert(flag);
	}

	/**
	 * 切换听筒/扬声器播放方式
	 * 
	 */
	public void setUseHandset(boolean flag)
	{
		RCSAppContext.getInstance().getSettingManager()
				.getUserSetting().setUseHandset(flag);
		// The broadcast is sent after the setting is stored, so listeners that read it on receipt
		// see the new value.
		RCSAppContext.getInstance()
				.getBroadcast()
				.sendBroadcast("NOTIFY_VOICE_PLAY_MODE_CHANGE",
						1048581);
	}

	/**
	 * 设置是否在通知栏预览消息
	 * 
	 */
	public void setMessagePreview(boolean flag)
	{
		RCSAppContext.getInstance()
				.getAidlManager()
				.sendCinMessage(
						ServiceBroker.setMessagePreview(flag));
	}

	/**
	 * 设置免打扰时间
	 * 
	 * @param on
	 * @param start
	 * @param end
	 */
	public void setDND(boolean on, long start, long end)
	{
		RCSAppContext.getInstance()
				.getAidlManager()
				.sendCinMessage(
						ServiceBroker.setDND(on, start,
								end));
	}

	/**
	 * 清空聊天记录
	 * 
	 */
	public void clearRecord()
	{
		// Does nothing when there is no personal card; otherwise its user ID is passed as both
		// arguments.
		if (Contacts.inst().get_personal_card() != null)
		{
			RCSAppContext.getInstance().getAidlManager()
					.clearRecord(Contacts.inst().get_personal_card().getUserId(),Contacts.inst().get_personal_card().getUserId());
		}
	}

	public void setSocialLimit(long user_id, int type,
			final SetSocialLimitResult result)
	{
		// Each call builds a new SetSocialLimitImpl, so requests for different users each have
		// their own receiver.
		new SetSocialLimitImpl()
		{

			@Override
			protected void onResult(boolean success, int type)
			{
				if (result != null)
				{
					result.onSetSocialLimit(success, type);
				}
			}

		}.request(user_id, type);
	}

	public interface SetSocialLimitResult
	{
		/**
		 * 通知返回设置权限是否成功
		 * 
		 * @param success
		 *            是否成功
		 * @param type
		 *            权限类型
		 */
		void onSetSocialLimit(boolean success, int type);
	}

	private static abstract class SetSocialLimitImpl
	{
		private long						mID;
		/**
		 * Listens only for NOTIFY_UPDATE_SOCIAL_LIMIT and ignores replies for other user IDs,
		 * staying registered until the matching one arrives.
		 */
		private SDKReceiver	m_receiver	= new SDKReceiver()
		{

			@Override
			public void onAddAction(IntentFilter intentFilter)
			{
				intentFilter
						.addAction("NOTIFY_UPDATE_SOCIAL_LIMIT");
			}

			@Override
			public void onReceive(String action, int resultCode,
					Bundle bundle)
			{
				if (action.equals("NOTIFY_UPDATE_SOCIAL_LIMIT"))
				{
					int type = bundle.getInt("status");
					long uid = bundle.getLong("user_id");
					if (uid == mID)
					{
						m_receiver.unregReceiver();
						// On resultCode 1048579 the stored limit becomes type == 1; otherwise it
						// becomes the inverse, so a failed request with type 1 stores false. The
						// callback runs only after the setting is stored.
						if (resultCode == 1048579)
						{
							RCSAppContext
									.getInstance()
									.getSettingManager()
									.getUserSetting()
									.setSocialVisitLimit(
											(type == 1) ? true
													: false);
							onResult(true, type);
						}
						else
						{
							RCSAppContext
									.getInstance()
									.getSettingManager()
									.getUserSetting()
									.setSocialVisitLimit(
											(type == 1) ? false
													: true);
							onResult(false, type);
						}
					}
				}
			}
		};

		/**
		 * 设置与指定人的社交权限
		 * 
		 * @param uid
		 *            指定某人
		 * @param limit
		 *            权限值
		 * 
		 */
		public void request(long uid, int limit)
		{
			// mID is set before the receiver is registered, so any reply can be matched against
			// it.
			this.mID = uid;
			m_receiver.regReceiver();
			RCSAppContext
					.getInstance()
					.getAidlManager()
					.sendCinMessage(
							ServiceBroker.setSocialLimit(
									uid, limit));
		}

		protected abstract void onResult(boolean success, int type);

	}
}
