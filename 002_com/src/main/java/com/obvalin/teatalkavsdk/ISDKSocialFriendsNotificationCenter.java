/*
 * Declares what a notification center must offer the main process: receiving a token bundle, a
 * context, reloaded message settings and a foreground flag, then posting invite notifications,
 * returning the token to save, and clearing the notification bar.
 */
package com.obvalin.teatalkavsdk;

import android.os.Bundle;

import com.obvalin.teatalk.model.InviteInfo;

public interface ISDKSocialFriendsNotificationCenter {
	
	/**
	 * 设置由主进程初始化的bundle
	 * 
	 * @param param
	 */
	void setTokenParam(Bundle param);
	
	/**
	 * 由主进程设置context
	 * @param context
	 */
	void setContext(ISDKNotificationContext context);
	
	/**
	 * 重新加载消息提示设置
	 */
	void reloadMsgSetting();
	
	/**
	 * 由主进程设置值,true表示此时在前端,false,表示不在前端,需要提示
	 *
	 * @param isInFront
	 */
	void setMainProcessInFront(boolean isInFront);

    void notify(InviteInfo msg, int failureCount);

    
    // 返回需要保存的token
    public String getToken();
    
    /**
	 *  清除通知栏
	 */
	void clearNotification();
}
