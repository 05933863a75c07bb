/*
 * Chooses and applies the app's display locale from the stored language and country settings,
 * where "default" in either field means following the system locale. Each settings read takes the
 * common settings from CoreContext when InnerProvider.local_query() returns true, otherwise from
 * RCSAppContext. setCurrentLanguage pushes a locale into the Resources configuration, can persist
 * it, and on the local_query side sends a request when the locale differs from latestLocale.
 * setAppLanguage works only on the other side, then asks for initCoreCurrentLanguage over AIDL,
 * which simpleAidlDispatcher routes back.
 */
package com.obvalin.teatalk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InternationalManager {
	public static final String TAG = InternationalManager.class.getSimpleName();
	private static InternationalManager instance = new InternationalManager();

	private InternationalManager() {}

	public static InternationalManager getInstance() {
		return instance;
	}

	//获得语言配置       :       en/cn
	public boolean isChina() {
		CommonSetting setting;
		if (InnerProvider.local_query()) {
			setting = CoreContext.getInstance().getSettingManager().getCommonSetting();
		}else {
			setting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
		}
		String language = setting.getLocaleLanguage();
		String country = setting.getLocaleCountry();
		if (isFollowSystem(language, country)) {
			language = getSystemLocale().getLanguage();
			country = getSystemLocale().getCountry();
		}
		// Only the language decides the result; the country is read but unused, so "zh" with any
		// country, such as TW, returns true.
		if ("zh".equals(language)) {
			return true;
		} else {
			return false;
		}
	}
	//初始化时调用 设置语言
	public synchronized void initCurrentLanguage(Context context) {
		CommonSetting setting;
		if (InnerProvider.local_query()) {
			setting = CoreContext.getInstance().getSettingManager().getCommonSetting();
		}else {
			setting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
		}

		String language = setting.getLocaleLanguage();
		String country = setting.getLocaleCountry();

		Trace.T("language = " + language + " country =" + country);
		if(isFollowSystem(language, country)){
			setCurrentLanguage(null, context.getResources(), false);
		}
		else{
			// Both fields empty counts as never chosen: DEFAULT_LOCALE is null, so the system
			// locale is applied and "default" is written back to the settings.
			if(TextUtils.isEmpty(language) && TextUtils.isEmpty(country)){
				setCurrentLanguage(DEFAULT_LOCALE, context.getResources(), true);
			}
			else{
				setCurrentLanguage(new Locale(language, country), context.getResources(), false);
			}
		}
	}

	/**
	 * Always null, so passing it to setCurrentLanguage selects the follow-system branch.
	 */
	private final Locale DEFAULT_LOCALE = null;
	/** locale 为 null 时跟随系统语言；isSaveSettings 为 true 时保存到设置 **/
	private void setCurrentLanguage(Locale locale, Resources resources, boolean isSaveSettings) {
		boolean isFollowSystem = (locale == null);
		if (isFollowSystem) {
			locale = getSystemLocale();
		}
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Configuration.setLocale exists from API 17; older releases only have the public locale
		// field.
		if (Build.VERSION.SDK_INT >= 17) {
			config.setLocale(locale);
		} else {
			config.locale = locale;
		}
		// Without updateConfiguration the edited Configuration is not applied to these Resources.
		resources.updateConfiguration(config, dm);
		if(isSaveSettings){
			CommonSetting setting;
			if (InnerProvider.local_query()) {
				setting = CoreContext.getInstance().getSettingManager().getCommonSetting();
			}else {
				setting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
			}
			if (isFollowSystem) {
				// Saving "default" rather than the current system values keeps later reads
				// following the system if it changes.
				setting.setLocaleCountry("default");
				setting.setLocaleLanguage("default");
			}
			else {
				setting.setLocaleCountry(locale.getCountry());
				setting.setLocaleLanguage(locale.getLanguage());
			}
		}
		//语言变化时通知服务器
		if (InnerProvider.local_query()) {
			// No request goes out on the first call, because latestLocale starts null, nor when
			// the locale is unchanged, no user is active, or the network state is not 2.
			if (latestLocale != null && !latestLocale.equals(locale) && CoreContext.getInstance().mActiveUser != null && CoreContext.netWorkState.getNetworkState() == 2) {
				new RequestManager.Builder().setMethod((byte) 1).setEvent(RequestManager.Event.E0x30).addSelfId((byte) 1).addHeader((byte) 26, getLanguageCode(locale.getLanguage())).build().requestFromCore(null);
			}
			// Updated on every local_query call, even when no request was sent, so only a later
			// different locale triggers one.
			latestLocale = locale;
		}
	}

	private Locale latestLocale;
	/**
	 * 当前切换的语言
	 **/
	public void setAppLanguage(Context context, Locale locale) {
		if (!InnerProvider.local_query()) {
			// The choice is saved before the AIDL call, so initCurrentLanguage on the other side
			// reads the new settings.
			setCurrentLanguage(locale, context.getResources(), true);
			//通知core语言发生了改变
			initCoreCurrentLanguage();
		}
	}

	/**
	 * 重置core的language
	 */
	public void initCoreCurrentLanguage() {
		if (InnerProvider.local_query()) {
			initCurrentLanguage(CoreContext.getInstance().getContext());
		} else {
			RCSAppContext.getInstance().getAidlManager().callByAidl(getClass().getName(), "initCoreCurrentLanguage", null);
		}
	}

	/**
	 * 获取当前语言对应的整数编码
	 * 0 表示 英文
	 * 1 表示 其他语言（如中文）
	 **/
	public int getLanguageCode() {
		CommonSetting setting;
		if (InnerProvider.local_query()) {
			setting = CoreContext.getInstance().getSettingManager().getCommonSetting();
		}else {
			setting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
		}
		String language = setting.getLocaleLanguage();
		String country = setting.getLocaleCountry();
		if (isFollowSystem(language, country)) {
			language = getSystemLocale().getLanguage();
			country = getSystemLocale().getCountry();
		}
		// Resolves "default" to the system language first; for example a system locale of zh_CN
		// gives 1.
		return getLanguageCode(language);
	}

    private int getLanguageCode(String language) {
        int languageCode;
		// Compares only the language code: "en" gives 0, every other value, including null or
		// empty, gives 1.
		if (Locale.ENGLISH.getLanguage().equals(language)) {
			languageCode = 0;
		} else {
			languageCode = 1;
		}
        return languageCode;
    }

	/**
	 * 目前语言是否是默认的，即跟随系统
	 **/
	private boolean isFollowSystem(String language, String country) {
		// Either field alone being "default" is enough to follow the system.
		return "default".equals(language) || "default".equals(country);
	}

	public boolean isFollowSystem() {
		CommonSetting setting;
		if (InnerProvider.local_query()) {
			setting = CoreContext.getInstance().getSettingManager().getCommonSetting();
		}else {
			setting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
		}
		return isFollowSystem(setting.getLocaleLanguage(), setting.getLocaleCountry());
	}

	private Locale getSystemLocale() {
		final Locale locale;
		if (Build.VERSION.SDK_INT >= 24) {
			// From API 24 the configuration holds a locale list; its first entry is the primary
			// system locale.
			locale = Resources.getSystem().getConfiguration().getLocales().get(0);
		} else {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		return locale;
	}

	/** 获取当前语言 */
	public Locale getLocale(Context context) {
		// Reads the configuration of the given context, which can differ from the stored setting
		// until setCurrentLanguage has run.
		return context.getResources().getConfiguration().locale;
	}


	public static class RegionInfo {
		public String name;
		public String py_name;
		public int country_code;
		public String region_code;

		public RegionInfo(String name, int country_code, String region_code) {
			this.name = name;
			this.country_code = country_code;
			this.region_code = region_code;
			// py_name is the pinyin form of the display name produced by PinyinUtils.
			this.py_name = PinyinUtils.getPingYin(name);
		}
	}

	public static List<RegionInfo> getAllRegions(Context context) {
		final List<RegionInfo> regions = new ArrayList<>();
		// A new PhoneNumberUtil is created on every call, with its metadata loaded through the
		// context.
		final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(context);
		for (String regionCode : phoneNumberUtil.getSupportedRegions()) {
			final int countryCode = phoneNumberUtil.getCountryCodeForRegion(regionCode);
			// The name comes from the JVM default locale, so the list's names change with the
			// current language.
			final String regionName = new Locale("", regionCode).getDisplayCountry().trim();
			RegionInfo regionInfo = new RegionInfo(regionName, countryCode, regionCode);
			regions.add(regionInfo);
		}
		return regions;
	}

	/**
	 * Only "initCoreCurrentLanguage" does work; any other method is ignored, and the returned
	 * Bundle is always empty.
	 */
	private static Bundle simpleAidlDispatcher(String method, Bundle args) {
		Bundle result = new Bundle();
		switch (method) {
			case "initCoreCurrentLanguage":
				InternationalManager.getInstance().initCoreCurrentLanguage();
				break;
		}
		return result;
	}
}
