/*
 * Carries notification launch details across process boundaries as a Parcelable: two strings
 * naming a launch intent filter and a class, and two ints for the app name and icon. writeToParcel
 * and CREATOR must keep the same field order, strings first and then the two ints.
 */
package com.obvalin.teatalkavsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于传递自定义通知信息
 */
public class SocialNotificationBuilder implements Parcelable
{
	public static final String NOTIFICATION_TYPE_SOCIAL_MSG = "NOTIFICATION_TYPE_SOCIAL_CONTENTS";
	
	public static final String NOTIFICATION_TYPE_SOCIAL_FRIENDS =
			"NOTIFICATION_TYPE_SOCIAL_FRIENDS";
	
	/**
	 * Reads the fields in the exact order writeToParcel writes them; changing one side without the
	 * other mixes up the values.
	 */
	public static Parcelable.Creator<SocialNotificationBuilder> CREATOR = 
			new Parcelable.Creator<SocialNotificationBuilder>()
			{
				@Override
				public SocialNotificationBuilder createFromParcel(Parcel in)
				{
					SocialNotificationBuilder config = new SocialNotificationBuilder();
					config.mLaunchIntentFilter = in.readString();
					config.mLaunchClassName = in.readString();
					config.mResAppName = in.readInt();
					config.mResAppIcon = in.readInt();
					return config;
				}

				@Override
				public SocialNotificationBuilder[] newArray(int size)
				{
					return new SocialNotificationBuilder[size];
				}
			};
			
	/**
	 * 启动Intent的过滤器
	 */
	public String mLaunchIntentFilter;
	/**
	 * 启动的类名
	 */
	public String mLaunchClassName;
	/**
	 * 标题
	 */
	public int mResAppName;
	/**
	 * icon
	 */
	public int mResAppIcon;
	
	public SocialNotificationBuilder(){};
	
	public SocialNotificationBuilder(String mLaunchIntentFilter,
			String mLaunchClassName, int mResAppName, int mResAppIcon)
	{
		super();
		this.mLaunchIntentFilter = mLaunchIntentFilter;
		this.mLaunchClassName = mLaunchClassName;
		this.mResAppName = mResAppName;
		this.mResAppIcon = mResAppIcon;
	}
	
	@Override
	public int describeContents()
	{
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mLaunchIntentFilter);
		dest.writeString(mLaunchClassName);
		dest.writeInt(mResAppName);
		dest.writeInt(mResAppIcon);
	}
}
