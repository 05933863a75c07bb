/*
 * Fixed feature-flag profile implementing SDKProfile.ISDKProfile: each method returns a constant,
 * except the e-mail notification flag, which reads isZhaoHang(). Callers query these flags to
 * switch SDK features on or off, and the class holds no state, so its answers never change at run
 * time.
 */
package com.obvalin.teatalkavsdk.profiles;

import com.dalnetix.cinclient.brokers.MessageBroker;
import com.obvalin.teatalkavsdk.SDKProfile;

/**
 * Both isV6 and isV5 report true here, so code that tests either flag treats this profile as
 * matching it.
 */
public class SDKProfile_V6 implements SDKProfile.ISDKProfile {
	@Override
	public boolean isHuaweiPushEnable() {
		return true;
	}
	@Override
	public boolean isV6() {
		return true;
	}
	@Override
	public boolean isV5() {
		return true;
	}
	@Override
	public boolean isOpenDevice() {
		return true;
	}
	@Override
	public boolean isMobileNumberOnly() {
		return false;
	}
	/**
	 * Messages under this profile use the MessageBroker AES encode type.
	 */
	@Override
	public MessageBroker.MESSAGE_ENC_TYPE getEncodeType() {
		return MessageBroker.MESSAGE_ENC_TYPE.AES;
	}
	@Override
	public boolean isPhonebookUploadEnabled() {
		return false;
	}
	@Override
	public boolean isZhaoHang() {
		return false; 
	}
	@Override
	public boolean isFavoriteMsgEnabled() {
		return true;
	}
	@Override
	public boolean isTagEnabled() {
		return true;
	}
	@Override
	public boolean isNewVersionHistoryMsg() {
		return true;
	}
	@Override
	public boolean isSyncFavor() {
		return true;
	}
	@Override
	public boolean isPublicEnabled() {
		return true;
	}
	@Override
	public boolean isShouJiYinHang() {
		return false;
	}
	@Override
	public boolean isReadSystemContacts() {
		return true;
	}
	@Override
	public boolean isGroupEnabled() {
		return true;
	}

	/**
	 * Derived rather than fixed: it mirrors isZhaoHang(), which returns false, so this flag is off
	 * and would switch on together with isZhaoHang.
	 */
	@Override
	public boolean isGetEMailNotification() {
		return isZhaoHang();
	}

	@Override
	public boolean isEnterpriseEnabled() {
		return true;
	}
	@Override
	public boolean isNewEnterpriseEnabled() {
		return true;
	}
	
	@Override
	public boolean isOrganizeEnabled() {
		return true;
	}

	@Override
	public boolean isFavorContactsEnabled() {
		return false;
	}
	@Override
	public boolean isFavorMessageEnabled() {
		return true;
	}
	@Override
	public boolean isContactsEnabled() {
		return true;
	}
	@Override
	public boolean isSocialEnabled() {
		return true;
	}
	@Override
	public boolean isOrganizeNotifyEnabled() {
		return true;
	}
	@Override
	public boolean isOfficeFileEncrypt() {
		return false;
	}
	@Override
	public boolean isEncriptEnabled() {
		return true;
	}
	@Override
	public boolean isWebIMEnabled() {
		return true;
	}
	@Override
	public boolean isVoipEnabled() {
		return true;
	}
	@Override
	public boolean isSettingMsgAndPaws() {
		return true;
	}
	@Override
	public boolean isCheckUpdate() {
		return true;
	}
	@Override
	public boolean isPrimaryDownloadThumb() {
		return false;
	}
	@Override
	public boolean isBuriedPointEnabled() {
		return true;
	}
}
