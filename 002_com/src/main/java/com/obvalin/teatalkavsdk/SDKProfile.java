/*
 * Holds the one feature profile the SDK queries to decide which modules and behaviours are on,
 * such as the switches initialize_sdk checks before starting each module. Every answer comes from
 * the ISDKProfile in gInstance, which is created at class load as SDKProfile_V6.
 */
package com.obvalin.teatalkavsdk;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.obvalin.teatalkavsdk.profiles.SDKProfile_V6;

public class SDKProfile
{

    public interface ISDKProfile
    {
        boolean isV5();

        boolean isV6();

        boolean isContactsEnabled();

        boolean isGroupEnabled();

        boolean isOrganizeEnabled();

        boolean isOrganizeNotifyEnabled();

        boolean isFavoriteMsgEnabled();

        boolean isPublicEnabled();

        boolean isSocialEnabled();

        boolean isBuriedPointEnabled();

        boolean isEncriptEnabled();

        boolean isTagEnabled();

        boolean isPhonebookUploadEnabled();

        boolean isNewVersionHistoryMsg(); // 客户端下拉消息历史拉取的方式

        boolean isOpenDevice();

        boolean isSettingMsgAndPaws(); // 消息和隐私

        boolean isFavorMessageEnabled();

        boolean isFavorContactsEnabled();

        boolean isSyncFavor();

        boolean isVoipEnabled();

        /**
         * Unlike the boolean switches, this returns the message encoding type defined by
         * MessageBroker.
         */
        public MessageBroker.MESSAGE_ENC_TYPE getEncodeType();

        boolean isHuaweiPushEnable();

        boolean isOfficeFileEncrypt();

        boolean isWebIMEnabled();

        boolean isNewEnterpriseEnabled(); // 是否打开企业号

        boolean isEnterpriseEnabled();

        boolean isMobileNumberOnly();

        boolean isPrimaryDownloadThumb();

        boolean isReadSystemContacts();

        boolean isCheckUpdate();

        boolean isGetEMailNotification();
        
        boolean isZhaoHang();
        
        boolean isShouJiYinHang();
        

    }

    public static ISDKProfile inst()
    {
        return gInstance;
    }

    /**
     * Not final, so a subclass or same-package code can replace it; inst() returns whatever is set
     * at the time of the call.
     */
    protected static ISDKProfile gInstance = new SDKProfile_V6();
}
