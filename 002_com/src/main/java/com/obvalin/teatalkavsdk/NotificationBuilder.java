/*
 * Parcelable holder of what a notification needs to show and launch the app: two ints for the
 * title and icon, and two strings naming the intent-filter action and the class to start. It is
 * written to a Parcel and rebuilt by CREATOR on the other side, so the read order must match the
 * write order exactly.
 */
package com.obvalin.teatalkavsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationBuilder implements Parcelable {
    public static final String NOTIFICATION_TYPE_IM="NOTIFICATION_TYPE_IM";
    public static final String NOTIFICATION_TYPE_VOIP="NOTIFICATION_TYPE_VOIP";
    
    
    /*Notification 内容中的title,显示应用名称*/
    public  int mResAppName;
    
    /*Notification 内容中的image,显示应用ICON*/
    public  int mResAppIcon;
    
    /*自定义intent-filter的action , 用于点击后被启动的application捕获*/
    public String mLaunchIntentFilter; 
    
    /*点击后启动的activity或service的名称*/
    public String mLaunchClassName;
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Strings are written first, then ints. createFromParcel reads in the same order, so
        // changing one side alone scrambles the fields.
        parcel.writeString(mLaunchIntentFilter);
        parcel.writeString(mLaunchClassName);
        parcel.writeInt(mResAppName);
        parcel.writeInt(mResAppIcon);
    }

    public static Parcelable.Creator<NotificationBuilder> CREATOR = new  Parcelable.Creator<NotificationBuilder>() {  
        public NotificationBuilder createFromParcel(Parcel in) {  
        	NotificationBuilder nb=new NotificationBuilder();
        	nb.mLaunchIntentFilter=in.readString();
        	nb.mLaunchClassName=in.readString();
        	nb.mResAppName=in.readInt();
        	nb.mResAppIcon=in.readInt();
            return nb;  
        }  

        public NotificationBuilder[] newArray(int size) {  
            return new NotificationBuilder[size];  
        }  
    };

    /**
     * CREATOR uses this constructor and then fills each field from the Parcel.
     */
    public NotificationBuilder(){
    }

    public NotificationBuilder(String filter,String launchclass,int appname,int appicon){
        mLaunchIntentFilter=filter;
        mLaunchClassName=launchclass;
        mResAppName=appname;
        mResAppIcon=appicon;
    }    

}
