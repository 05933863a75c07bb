/*
 * Serves string, boolean, int and long settings from a properties file packaged in the app, a
 * per-context data cache and JVM system properties. A static initializer loads the packaged file
 * once into defaultProperty. Every typed getter funnels into getProperty, which picks its sources
 * by whether a Context is at hand, expands {name} placeholders in packaged values and falls back
 * to the caller's default. The host and path getters are thin key lookups, except the IM and pay
 * hosts, which read the cache alone. A few getters resolve string resources by name in the app's
 * own package instead.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;
import android.content.res.Resources;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取属性配置信息类,详细在配置文件 "assets/configfile.properties"中配置
 */
public class BaseConfiguration {
	private static final String propertyName = "/assets/configfile.properties";
	private static final String debugPropertyName="/assets/configfile.develop.properties";

	/**
	 * Filled once by init; if loading fails it stays empty, so lookups fall through to system
	 * properties or defaults.
	 */
	public static Properties defaultProperty;

	static {
		init();
	}

	static void init(){
		InputStream is = null;

		defaultProperty = new Properties();
		try {
			// Throws ClassNotFoundException outside an Android runtime, which skips the load and
			// leaves the table empty.
			Class.forName("dalvik.system.VMRuntime");
			is = BaseConfiguration.class.getResourceAsStream(propertyName);
			// A missing resource gives a null stream, so load throws; the catch prints it and the
			// table stays empty.
			defaultProperty.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static Map<String, String> PATH = new HashMap<String, String>();

	public static boolean getBoolean(String key) {
		return getBoolean(null, key, null);
	}

	public static boolean getBoolean(Context context,String key){
		return getBoolean( context,key, null);
	}

	public static boolean getBoolean(String key, Boolean defValue) {
		return getBoolean(null,key, defValue);
	}

	public static boolean getBoolean(Context context,String key, Boolean defValue){
		// A null defValue becomes the text "null", which Boolean.valueOf reads as false, so an
		// absent key gives false; only "true" in any letter case gives true.
		return Boolean.valueOf(getProperty( context,key, String.valueOf(defValue)));
	}

	public static int getInt(String key){
		return getInt(null, key );
	}

	public static int getInt(Context context,String key){
		return getInt(context,key,null);
	}

	public static int getInt(String key, Integer defValue){
		return getInt(null,key,defValue );
	}

	public static int getInt(Context context,String key, Integer defValue){
		  // A null defValue becomes the text "null", so an absent key returns -1, as does any
		  // non-numeric value: "42" gives 42, "12a" gives -1. getLong follows the same rule.
		  String result = getProperty(context,key, String.valueOf(defValue));
		try{
			return Integer.parseInt(result);
		}catch(NumberFormatException e){
			return -1;
		}
	}

	public static long getLong(String key){
		return getLong(null,key , null);
	}

	public static long getLong(Context context,String key){
		return getLong(context,key , null);
	}

	public static long getLong(String key, Long defValue){
		return getLong(null,key,defValue);
	}

	public static long getLong(Context context,String key, Long defValue){
		String result = getProperty(context,key, String.valueOf(defValue));
		try{
			return Long.parseLong(result);
		}catch(NumberFormatException e){
			return -1;
		}
	}

	public static String getProperty(String key){
		return getProperty(null, key, null);
	}

	public static String getProperty(Context context,String key){
		return getProperty(context,key,null);
	}
	
	/**
	 * With a context, the lookup order is: the packaged file (for mobile.host only), then the
	 * context's cache, then the context-free path. Without a context, it tries the packaged file
	 * with placeholders expanded, else the system property, and if both are absent it reads a
	 * system property named by a key+".fallback" entry in the file. An exception is printed and
	 * whatever was found so far, or the default, is returned.
	 */
	public static String getProperty(Context context,String key, String defaultValue){
		String value = null;
		try{
			// mobile.host is the only key that borrows the process-wide context when none is
			// passed, so it can still reach the cache.
			if("mobile.host".equals(key)&&context==null){
				context = ContextProxy.getContext();
			}

			if ( context != null) {
				value = null;
				if(key.equalsIgnoreCase("mobile.host")){
					value = defaultProperty.getProperty(key);
				}
				if (StringUtil.isEmpty(value)) {
					value = CacheAppData.read(context, key);
				}
				if (StringUtil.isEmpty(value)) {
					// Re-enters with a null context, so the file and system-property chain below
					// is the last resort, and its placeholders resolve without the cache.
					value = getProperty(null, key);
				}
			} else {
				value = defaultProperty.getProperty(key);
				if (value == null) {
					value = System.getProperty(key);
				} else {
					value = replace(context, value);
				}
				if (value == null) {
					// Example: if the file holds x.fallback=y but no x, and no system property x
					// exists, the system property y is returned.
					String fallbackKey = defaultProperty.getProperty(key + ".fallback");
					if (fallbackKey != null) {
						value = System.getProperty(fallbackKey);
					}else{
						value = replace(context, value);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
			
		return value != null ? value : defaultValue;
	}

	private static String replace(Context context,String value) {
		if (value == null)
			return value;
		int begin = 0;
		int end;
		while (-1 != (begin = value.indexOf("{", begin))
				&& (end = value.indexOf("}", begin)) > begin + 1) {
			String key = value.substring(begin + 1, end);
			if (key.length() > 0) {
				String replacement = null;
				if(context!=null){
					replacement = CacheAppData.read(context, key);
					if (StringUtil.isEmpty(replacement)) {
						replacement = getProperty(null, key);
					}
				}else{
					replacement=getProperty(null,key);
				}
				value = value.substring(0, begin) + replacement
						+ value.substring(end + 1);
			}
		}

		return value;
	}

	public static String getAppType(Context context){
		Resources r = context.getResources();
		// getIdentifier returns 0 when no app_type string exists, and getString(0) then throws
		// Resources.NotFoundException to the caller.
		return r.getString(r.getIdentifier("app_type", "string", context.getPackageName()));
	}

	public static String getAppCode(Context context){
		Resources r = context.getResources();
		return r.getString(r.getIdentifier("app_code", "string", context.getPackageName()));
	}

	public static String getDebugLevel() {
		return getProperty("app.debug.level");
	}

	public static boolean getLogOpen() {
		return getBoolean("app.log.open", false);
	}

	/**
	 * -1 marks "not yet read". The first call caches the parsed app.log.size, or 0 when that value
	 * is missing or not a number.
	 */
	private static int logFileSize = -1;
	public static int getLogFileSize(){
		if (logFileSize==-1){
			String ss = getProperty("app.log.size");
			if (ss==null) {
				logFileSize=0;
			}
			try {
				logFileSize = Integer.valueOf(ss);
			} catch (Exception e) {
				logFileSize=0;
			}
		}
		return logFileSize;
	}
	
	public static String getAppDBName() {
		return getProperty("app.db.name");
	}

	public static String getAppFolderName() {
		return getProperty("app.folder.name");
	}
	
	public static String getAppOpenFolderName() {
		return getProperty("app.folder.open.name");
	}
	
	public static String getAuthHost(Context context) {
		return getProperty(context,"oauth.host");
	}

	public static String getAuthUser() {
		return getProperty("oauth.user");
	}

	public static String getAuthPass() {
		return getProperty("oauth.pass");
	}

	public static String getWebHost(Context context) {
		return getProperty(context,"web.host");
	}

	public static String getMdWebHost(Context context) {
		return getProperty(context,"md.web.host");
	}
	public static String getExpWebHost(Context context) {
		return getProperty(context,"web.host.exp");
	}
	public static String getWebShortChain(Context context) {
		return getProperty(context,"web.shortchain");
	}
	public static String getVersionHost(Context context) {
		return getProperty(context,"mobile.upgrade.host");
	}
	public static String getLogHost(Context context) {
		return getProperty(context,"mobile.log.host");
	}
	public static String getMobileHost(Context context) {
		return getProperty(context,"mobile.host");
	}
	public static String getMobileImHost(Context context) {
		// Read only from the cache, with no packaged-file or default fallback, unlike the other
		// hosts.
		return CacheAppData.read(context,"mobile.im.host");
	}
	public static String getMobilePayHost(Context context) {
		return CacheAppData.read(context,"mobile.pay.host");
	}
	public static String getSynchBasic(Context context) {
		return getProperty(context,"mobile.synch.basic");
	}
	public static String getFileUpload(Context context) {
		return getProperty(context,"mobile.file.upload");
	}
	public static String getFileDownload(Context context) {
		return getProperty(context,"mobile.file.download");
	}
	public static String getAvatarUpload(Context context) {
		return getProperty(context,"mobile.avatar.upload");
	}
	public static String getAvatarDownload(Context context) {
		return getProperty(context,"mobile.avatar.download");
	}
	public static String getPictureDownload(Context context) {
		return getProperty(context,"mobile.picture.download");
	}
	public static String getUploadFormImg(Context context) {
		return getProperty(context,"mobile.picture.uploadFormImg");
	}

	/**
	 * Set only once a company key is found; while it stays null, the resources are read again on
	 * each call.
	 */
	private static String customID = null;
	public static String getCustomID(Context context) {
		// Experienced defaults to 2 when unset. Only 2 takes the customization path; any other
		// value returns exp_custom_key.
		int i = CacheAppData.readInt(context,"Experienced",2);
		if ( i == 2) {
			if (customID == null) {
				try {
					Resources r = context.getResources();
					// A missing resource or failed lookup is swallowed and leaves customID null.
					String switchs = r.getString(r.getIdentifier("customization_switch", "string", context.getPackageName()));
					if ("Y".equals(switchs)) {
						customID = r.getString(r.getIdentifier("company_key", "string", context.getPackageName()));
					}
				} catch (Exception e) {
				}
			}
			return customID;
		} else {
			Resources r = context.getResources();
			return r.getString(r.getIdentifier("exp_custom_key", "string", context.getPackageName()));
		}
	}

	public static String getMobileSecurityHost(Context context){
		return getProperty(context,"mobile.security.host");
	}

	public static String getMobileSecurityPublicKey(Context context){
		return getProperty(context,"mobile.security.publicKey");
	}

	public static String getMobileSecurityTransKey(Context context){
		return getProperty(context,"mobile.security.transKey");
	}
}
