/*
 * Provides the shared HTTP layer that concrete providers extend: GET-style and JSON POST requests
 * through OkHttp, multipart and CDN uploads, file download and paged JSON parsing. Request URLs
 * first pass through insertMobile, then get common headers (device, model, locale, token or
 * dynamic password) and are sent through HttpClientFactory. Responses are decoded and
 * status-checked by getResData, which also hands a JSESSIONID cookie to HttpClientFactory. For
 * POSTs to URLs that inSecurityApiSet accepts, the body is encrypted and the response is decrypted
 * and unwrapped, with one retry after refreshing an expired dynamic password. The request methods
 * log duration, size, success and a log map through MLogger.http in a finally block.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.HostUtils;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.Exception.MError;
import com.cydetia.mobile.android.framework.Exception.NetWorkNoFoundException;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.framework.model.attach.UploadFile;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.CDNUploadListener;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.framework.security.model.MDynamicPassword;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;
import com.cydetia.mobile.android.tools.GZipUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求处理基类
 * 
 */
public abstract class BaseHttpProvider {
	
    /**
     * Stores the context used for network checks, caches and logging, then fills securityApiSet.
     * The set's field initializer runs before this body, so the set exists here, but
     * addSecurityApiSet is reached before any subclass constructor body runs, so an override sees
     * subclass fields still uninitialised.
     */
    public BaseHttpProvider(Context context)
	{
		this.mContext = context;
		initSecurityApiSet();
	}
	private static final String TAG = BaseHttpProvider.class.getSimpleName();
	//当前error的次数
	static int errorCount = 0;
	/**
	 * 请求上下文
	 */
	protected Context mContext = null;

	/**
	 * Holds API paths registered at construction; subclasses can add to it through the
	 * addSecurityApiSet hook, which receives this same set.
	 */
	private Set<String> securityApiSet = new HashSet<String>();
	/**
	 * Hook called once from the constructor with the live set, after the default paths are in, so
	 * an override can add to it directly; the base version adds nothing.
	 */
	protected void addSecurityApiSet(Set<String> securityApiSet) {

	}
	private void initSecurityApiSet()
	{
		securityApiSet.add("/gsp/getTransKey");
		securityApiSet.add("/person/account");
		securityApiSet.add("/person/list/search");
		securityApiSet.add("/person/check/first");
		securityApiSet.add("/person/basic");
		securityApiSet.add("/person/list");
		securityApiSet.add("/person/community/all");
		securityApiSet.add("/person/complete");
		securityApiSet.add("/person/current");
		securityApiSet.add("/reg/vcode");
		securityApiSet.add("/reg/vcode/send2");
		securityApiSet.add("/reg/vcode/image");
		securityApiSet.add("/person/common");
		securityApiSet.add("/person/phonenum/get");
		securityApiSet.add("/oauth/sa/token");
		securityApiSet.add("/person/personInformation");
		

		addSecurityApiSet(securityApiSet);
	}
	
	/**
	 * Decides by substring only: a blank URL gives false, and any other URL counts as secured
	 * unless it contains getPublic or /upgrade. For example a URL ending in /mobile/person/list
	 * gives true, one ending in /getPublicKey gives false, and one ending in /getTransKey gives
	 * true.
	 */
	private boolean inSecurityApiSet(String url)
	{
		if(StringUtil.isBlank(url)) {
			return false;
		} else {
			return !url.contains("getPublic") && !url.contains("/upgrade");
		}
	}

	/**
     * 发送查询类get请求
     * @param url
     * @throws AppException
     */
	protected String requestGet(String url) throws AppException
	{
		// With null params this still goes through the two-argument overload, so unless the URL
		// contains basic/synch it is sent as a POST whose body is a JSON object holding only the
		// default fields.
		return requestGet(url, null);
	}
	
	 /**
     * 发送查询类get请求
     * @param url 地址
     * @param params 参数
     * @throws AppException
     */
	protected String requestGet(String url, Map<String, ?> params) throws AppException
	{
		// Only URLs containing basic/synch go out as real GETs, without Basic credentials; every
		// other call becomes a JSON POST through requestPost, with its body encryption and
		// response unwrapping.
		if(url.contains("basic/synch"))
		{
			return requestGet(url, params, null, null);
		}
		else
		{
			return requestPost(url, params);
		}
	}
	
    /**
     * 如果没有添加mobile，就加上
     * @param url
     */
    private String insertMobile(String url)
    {
    	if(TextUtils.isEmpty(url))
    		return url;
    	// Sync, public-key, transport-key, token and upgrade URLs keep their path untouched; all
    	// others get a /mobile segment after the host.
    	if(!url.contains("basic/synch") && !url.contains("getPublicKey") && !url.contains("getTransKey") && !url.contains("oauth/sa/token")
    			&&!url.contains("upgrade"))
    	{
    		StringBuilder sb = new StringBuilder();
    		int splitIndex = url.indexOf('/', 8);
    		if(splitIndex >= 0)
    		{
    			String begin = url.substring(0, splitIndex);
    			String end = url.substring(splitIndex);
    			url = sb.append(begin).append("/mobile").append(end).toString();
    		}
    	}
    	return url;
    	
    }
	
    /**
     * 发送查询类get请求
     * @param url 地址
     * @param params 参数
     * @param userName 验证用户名
     * @param userPwd 验证密码
     * @throws AppException
     */
	public String requestGet(String url, Map<String, ?> params, String userName, String userPwd) throws AppException
	{
		// 没网络
		if(url == null || !NetUtil.checkNet(mContext))
			throw new NetWorkNoFoundException();

		url = insertMobile(url);
		
		String content = null;
		// 请求前时间
		long startTime = (new Date()).getTime();
		// 响应数据长度
		int use = 0;
		// Set only for status 200 or 201 and reported as success in the finally block, even if
		// getResData later fails to decode the body.
		boolean flag = false;
		//http日志
		Map<String, Object> httpLog = new HashMap<String, Object>();
		// Stays null if an exception occurs before the Request is built, so the log entry then has
		// no path.
		String urlh = null;
		try {
			// 拼接url参数
			StringBuilder sb = new StringBuilder(url);
			// Version always comes first so that every later parameter can be joined with an
			// ampersand.
			if (url.indexOf("?") != -1) {
				sb.append("&version=");
			} else {
				sb.append("?version=");
			}

			// UI version
			sb.append(com.cydetia.mobile.android.tools.PhoneUtil.getAppVersion(mContext));

			// Example: params {page: 2, q: "a b"} give ?version=V&page=2&q=a+b. Strings are
			// URL-encoded as UTF-8, other values are appended with toString unencoded, and blank
			// or null values still emit key= with nothing after it. Any failure here, such as a
			// null key, becomes AppException e8001.
			if (params != null && params.size() > 0) {
				try {
					for (Map.Entry<String, ?> entry : params.entrySet()) {
						// UserAgent is not a query parameter; it is sent as the User-agent header
						// further down.
						if (entry.getKey().equalsIgnoreCase("UserAgent")) {
							continue;
						}

						sb.append("&");
						sb.append(entry.getKey());
						sb.append("=");
						if (entry.getValue() instanceof String) {
							if (!StringUtil.isBlank((String) entry.getValue()))
								sb.append(URLEncoder.encode((String) entry
										.getValue(), "UTF-8"));

						} else {
							if (entry.getValue() != null)
								sb.append(entry.getValue());
						}
					}
				} catch (Exception ex) {
					throw new AppException(ErrorCode.e8001, ex);
				}
			}

			// The test matches customID anywhere in the URL text, and the configured ID is
			// appended only when it is not blank.
			if (sb.indexOf("customID") == -1) {
				String customID = BaseConfiguration.getCustomID(mContext);
				if (StringUtil.isNotBlank(customID)) {
					sb.append("&customID=");
					sb.append(customID);
				}
			}

			url = sb.toString();

			Logger.D(TAG, "========request heade begin ========");
			Logger.E(TAG, "get http URL:" + url);
			httpLog.put("url", url);
			Request.Builder builder = null;
			Request theRequest = null;
			Response response = null;
			try {
				builder = new Request.Builder();
				builder.addHeader("Accept-Encoding",
						"gzip, deflate");
				String deviceID = NetworkUtil.getDeviceId(mContext);

				// A token already in the URL suppresses the header; otherwise the cached token
				// goes into c-pmwm-uuid, URL-encoded when the token validation switch is on, and
				// sent raw if that encoding throws.
				if (sb.indexOf("access_token") == -1) {
					String token_header = CacheUserData.getInstance().readToken();
					if (!StringUtil.isEmpty(token_header)) {
						if (com.cydetia.mobile.android.tools.encrypt.AES02Util
								.isTokenOpenValidation(mContext)) {
							try {
								token_header = URLEncoder.encode(token_header, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						builder.addHeader("c-pmwm-uuid", token_header);
					}
				}

				if (StringUtil.isNotBlank(deviceID))
					builder.addHeader("deviceID", NetworkUtil.getDeviceId(mContext));

				if (StringUtil.isNotBlank(Build.MODEL))
					builder.addHeader("deviceType", Build.MODEL);

				String language = CacheAppData.read(mContext, "language");
				if (StringUtil.isNotBlank(language)) {
					builder.addHeader("locale", language);
				}

				if (params !=null && params.containsKey("UserAgent")) {
					builder.addHeader("User-agent", (String) params.get("UserAgent"));
				}
				// Basic authorization is added only when both name and password are non-empty;
				// name and password are joined by a colon and Base64-encoded, using the platform
				// default charset for getBytes.
				if(!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(userPwd)) {
					builder.addHeader("Authorization", "Basic " +  Base64Util.encode((userName + ":" + userPwd).getBytes()));
				}

				builder.addHeader("Referer", HostUtils.getHosts(url));
				// c-urlencoded carries the encrypted path and query of the final URL, produced by
				// encodeUrl.
				builder.addHeader("c-urlencoded", encodeUrl(url));

				// Spaces left in the path or in unencoded values are replaced by %20 so OkHttp can
				// parse the URL.
				theRequest = builder.url(url.replace(" ","%20")).build();
				printHead(theRequest);

				// The log key is the path without the context prefix, taken from the URI OkHttp
				// actually built.
				urlh = getUrlContext(theRequest.url().uri());
				// Synchronous call that blocks the calling thread until the response arrives.
				response = HttpClientFactory.getInstance(mContext,url)
						.newCall(theRequest).execute();
				// OkHttp reports -1 when the length is unknown, so the logged size can be
				// negative.
				use += response.body().contentLength();
			} catch (Exception ex) {
				// Only refused connections map to e3006; every other failure, timeouts included,
				// maps to e8001.
				if (ex instanceof ConnectException) {
					throw new AppException(ErrorCode.e3006, ex);
				} else {
					throw new AppException(ErrorCode.e8001, ex);
				}
			}

			// This check only feeds the log flag; getResData itself throws for any other status.
			if(response.code()==200 || response.code()==201) {
				flag = true;
			}

			content = getResData(url, response, httpLog);

			return content;
		} finally {
			//记录http log
	        // 结束时间
	        long endTime = (new Date()).getTime();
	        // Runs after success and after any exception raised past the network check, so failed
	        // calls are logged with their elapsed time too.
	        MLogger.http(mContext, urlh, endTime - startTime, use, flag, httpLog);
		}
	}
	
	/**
	 * Uses the same host split as insertMobile: everything from the first slash after index 8,
	 * path and query, is encrypted with ApiSecurityUtil.encryptData. A URL without such a slash is
	 * returned as is, and an empty one gives an empty string.
	 */
	private String encodeUrl(String url){
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String contextUrl = url;
		int splitIndex = url.indexOf('/', 8);
		if(splitIndex >= 0)
		{
			contextUrl = url.substring(splitIndex);
			contextUrl = ApiSecurityUtil.encryptData(mContext, contextUrl);
		}
		return contextUrl;
	}
	
	private void printHead(Request theRequest){
	}

	
    /**
     * 发送数据类请求
     * @param url
     * @throws AppException
     */
	protected String requestPost(String url) throws AppException
	{
		// Goes straight to the string overload with an empty body, so unlike the map overloads no
		// access_token, customID or version field is added.
		return requestPost(url, "", false);
	}
	
    /**
     * 发送数据类请求
     * @param url
     * @param params
     */
	protected String requestPost(String url, Map<String, ?> params)
	{ 
		return requestPost(url, params, false);
	}
	
    /**
     * 发送数据类请求
     * @param url
     * @param params
     * @param isFormData
     * @throws AppException
     */
	protected String requestPost(String url, Map<String, ?> params, boolean isFormData) throws AppException
	{
		 // A null map becomes an empty one so the JSON still carries the default fields.
		 Map<String, ?> curParams = null;
		 if(params == null)
		 {
			 curParams = new HashMap<String, Object>();
		 }
		 else 
		 {
			 curParams = params;
		 }
		 String p = null;
		 try{
			 // Caller values win; defaults are added only when missing. Example: {page: 1} becomes
			 // {page: 1, access_token: T, customID: C, version: V}. A blank customID is skipped,
			 // and a null cached token leaves access_token out because JSONObject.put with null
			 // removes the key.
			 JSONObject jo = new JSONObject(JSONUtil.toJSON(curParams));
			 if(!jo.has("access_token"))
				 jo.put("access_token", CacheUserData.getInstance().readToken());
			 if(!jo.has("customID"))
			 {
				 String customID = BaseConfiguration.getCustomID(mContext);
				 if (StringUtil.isNotBlank(customID))
					 jo.put("customID", customID);
			 }
			 if(!jo.has("version"))
				 jo.put("version", PhoneUtil.getAppVersion(mContext));
			 p = jo.toString();
		 }catch (JSONException e){
			 // JSON conversion failures become e8003 without the cause attached.
			 throw new AppException(ErrorCode.e8003);
		 }
		 return requestPost(url, p, isFormData);
	}

	/**
	 * 发送数据类请求
	 * @param url
	 * @param params
	 * @param isFormData
	 * @throws AppException
	 */
	private String requestPost(String url, String params, boolean isFormData) throws AppException
	{
		// 没网络
		if(url == null || !NetUtil.checkNet(mContext))
			throw new NetWorkNoFoundException();

		url = insertMobile(url);

		String content = null;
		// 请求前时间
		long startTime = (new Date()).getTime();
		// 请求数据长度
		int use = 0;
		String urlh = null;
		// Set only after the whole exchange completed without an exception, so the log marks
		// failures as unsuccessful.
		boolean isSecces = false;
		//http日志
		Map<String, Object> httpLog = new HashMap<String, Object>();
		try {
			Logger.E(TAG,"post url:" + url);

			Logger.D(TAG, "========request headr begin ========");
			// Keeps the plain body so the retry after a password refresh can re-encrypt the
			// original text instead of the ciphertext.
			String p = params;
			httpLog.put("url", url);

			int code = -1;
			try {
				Request.Builder builder = new Request.Builder();
				builder.addHeader("Accept-Encoding", "gzip, deflate");

				String deviceID = NetworkUtil.getDeviceId(mContext);
				if (StringUtil.isNotBlank(deviceID))
					builder.addHeader("deviceID", NetworkUtil.getDeviceId(mContext));

				if (StringUtil.isNotBlank(Build.MODEL))
					builder.addHeader("deviceType", Build.MODEL);

				String language = CacheAppData.read(mContext, "language");
				if (StringUtil.isNotBlank(language)) {
					builder.addHeader("locale", language);
				}

				// Subclasses can override this to change the tenancy, app, timestamp, business,
				// Referer, c-urlencoded and dynamic-password headers.
				onPostHeader(url, builder);

				// A blank body is normalised to an empty string so encryption and body creation
				// get a non-null value.
				if (StringUtil.isBlank(params)) {
					params = "";
					p = params;
				}

				boolean isSecurityApi = inSecurityApiSet(url);
				if(isSecurityApi)
				{
					// The transport-key endpoint is encrypted with the dynamic-password scheme and
					// every other secured URL with encryptData; URLs containing getPublic or
					// /upgrade are sent as plain JSON.
					if(url.contains(BaseConfiguration.getMobileSecurityTransKey(mContext)))
					{
						params = ApiSecurityUtil.encryptDynamicPasswordData(mContext, params);
					}
					else
					{
						params = ApiSecurityUtil.encryptData(mContext, params);
					}
				}

				// FormBody.create is the static RequestBody.create(MediaType, String) reached
				// through a subclass, so the body is JSON text, not form fields.
				okhttp3.RequestBody body = okhttp3.FormBody.create(MediaType.parse("application/json; charset=utf-8"),params);

				Request theRequest = builder.url(url).post(body).build();
				printHead(theRequest);
				urlh = getUrlContext(theRequest.url().uri());

                Response response = HttpClientFactory.getInstance(mContext,url).newCall(theRequest).execute();
                code = response.code();

                // Counts the length of the sent, possibly encrypted, body rather than the
                // response, unlike requestGet.
                use += theRequest.body().contentLength();

                // For secured URLs isSkipTest is true, so the body comes back for any status and
                // status handling happens after decryption below; unsecured URLs throw from
                // getResData on anything but 200 or 201.
                content = getResData(url, response,httpLog,isSecurityApi);
				// The transport-key response is returned undecrypted; every other secured response
				// goes through the expiry check and unwrapping.
				if(isSecurityApi && !url.contains(BaseConfiguration.getMobileSecurityTransKey(mContext))) {
					//dcs解析body json
					if(ApiSecurityUtil.checkDynamicPasswordExpired(content)) {
						builder.removeHeader("C-Dynamic-Password");

						String dynamicPassword = refreshDynamicPassword();
						if(StringUtil.isNotBlank(dynamicPassword))
						{
							builder.addHeader("C-Dynamic-Password", dynamicPassword);
							params = ApiSecurityUtil.encryptData(mContext, p);

							body = FormBody.create(MediaType.parse("application/json; charset=utf-8"),params);

							theRequest = builder.url(url).post(body).build();
							response = HttpClientFactory.getInstance(mContext,url).newCall(theRequest).execute();
							code = response.code();
							content = getResData(url, response,httpLog, true);
						}
					}
					httpLog.put("securityApi_orgRes", content);
					// The body is Base64 text; it is decoded into a string with the platform
					// charset, then decrypted into a JSON envelope holding C-API-Status,
					// C-Response-Desc and C-Response-Body.
					String orgResBase64 = new String(Base64.decode(content));
					httpLog.put("securityApi_orgResBase64", orgResBase64);
					String decryptBodyStr = ApiSecurityUtil.decryptData(mContext, orgResBase64);
					JSONObject decryptBodyJO = new JSONObject(decryptBodyStr);
					// Reads the response variable, which after a retry is the second response, so
					// the status matches the decrypted content.
					if(response.code() == 200 || response.code() == 201) {
						// Status 00 unwraps C-Response-Body. For person/current the body is
						// unwrapped whatever the status, except that status 01 with 1008 in
						// C-Response-Desc throws AppException 1008. getString throws JSONException
						// for an absent key, which the catch below turns into an e8001
						// AppException.
						if((decryptBodyJO.has("C-API-Status") && "00".equals(decryptBodyJO.getString("C-API-Status"))) || url.contains("person/current")) {
							if (url.contains("person/current")
									&& "01".equals(decryptBodyJO.getString("C-API-Status"))
									&& decryptBodyJO.getString("C-Response-Desc").contains("1008")) {
								throw new AppException(1008);
							}
							String body2;
							if(decryptBodyJO.has("C-Response-Body"))
								body2 = decryptBodyJO.getString("C-Response-Body");
							else {
								// A missing C-Response-Body makes the method return null.
								body2 = null;
							}
							Logger.I(TAG, "dcs decrypt response body:\nurl=" + url + "\ndecrypt body=" + body2);
							content = body2;
						} else {
							// A 2xx response with a status other than 00 ends as e8001; the catch
							// below rewraps it with the HTTP status.
							httpLog.put("securityApi_ex[responseCode]", response.code());
							httpLog.put("securityApi_ex[errorCode]", ErrorCode.e8001);
							throw new AppException(response.code(), ErrorCode.e8001);
						}
					} else {
						// For other statuses the error code comes from the MError in
						// C-Response-Body when present; a body whose code is null gives 0, and a
						// missing envelope or body keeps e8001's code.
						MReturnObject<MError> returnObject = ApiSecurityUtil.parseMReturnObject(decryptBodyJO.toString(), MError.class);
						int errorCode = ErrorCode.e8001.code();
						if(returnObject != null) {
							MError mError = returnObject.getcResponseBody();
							if(mError != null) {
								errorCode = mError.getErrorCode() == null ? 0 : mError.getErrorCode();
							}
						}
						httpLog.put("securityApi_AppEx[responseCode]", response.code());
						httpLog.put("securityApi_AppEx[errorCode]", String.valueOf(errorCode));
						throw new AppException(response.code(), errorCode);
					}
				}
			} catch (Exception ex) {
				// Every failure on this path, including the AppExceptions thrown above, funnels
				// here and is recorded in the log map first.
				httpLog.put("securityApi_Ex", JSONUtil.toJSON(ex));
				if(ex instanceof ConnectException) {
					throw new AppException(ErrorCode.e3006, ex);
				} else if(ex instanceof UnAuthorizedException) {
					throw (UnAuthorizedException) ex;
				} else if(ex instanceof AppException) {
					AppException ae = (AppException) ex;
					if(ae.getErrorCode() != ErrorCode.e8001.code()) {
						throw new AppException(code, ae.getErrorCode(), ex);
					}
					else {
						throw new AppException(code, ErrorCode.e8001, ex);
					}
				}
				else {
					throw new AppException(code, ErrorCode.e8001, ex);
				}
			}
			// Reached only without an exception, and then true only for 200 or 201.
			isSecces = code == 200 || code == 201;
			return content;
		} finally {
			//记录http log
	        // 结束时间
	        long endTime = (new Date()).getTime();

	        MLogger.http(mContext, urlh, endTime - startTime, use, isSecces, httpLog);
		}

	}

	/**
	 * Only a 00 status with a non-null body is accepted; that password is persisted with
	 * saveDynamicPassword before being returned, so later onPostHeader calls send it. Any other
	 * result returns null and leaves the stored password unchanged.
	 */
	protected String refreshDynamicPassword()
	{
		MReturnObject<MDynamicPassword> mDynamicPasswordMReturnObject = BaseProviderFactory.getNetSecurityConfigProvider(mContext).getDynamicPassword();
		if(mDynamicPasswordMReturnObject != null && "00".equalsIgnoreCase(mDynamicPasswordMReturnObject.getcApiStatus()))
		{
			MDynamicPassword mDynamicPassword = mDynamicPasswordMReturnObject.getcResponseBody();
			if(mDynamicPassword != null)
			{
				ApiSecurityUtil.saveDynamicPassword(mContext, mDynamicPassword.getDynamicPassword());
				return mDynamicPassword.getDynamicPassword();
			}
		}
		return null;
	}

	protected void onPostHeader(String url, Request.Builder builder) {
		builder.addHeader("C-Tenancy-Id", "YOUR_TENANCY_ID");
		builder.addHeader("C-App-Id", "YOUR_APP_ID");
		// Timestamp in milliseconds, taken fresh for each request built here.
		builder.addHeader("C-Timestamp", String.valueOf(System.currentTimeMillis()));
		builder.addHeader("C-Business-Id", ApiSecurityUtil.getBusinessId());
		builder.addHeader("Referer", HostUtils.getHosts(url));
		builder.addHeader("c-urlencoded", encodeUrl(url));
		String dynamicPassword = ApiSecurityUtil.getDynamicPassword(mContext);
		// The stored dynamic password is sent only when it is not blank and the URL contains
		// neither the configured public-key nor transport-key value.
		if(StringUtil.isNotBlank(dynamicPassword) && !url.contains(BaseConfiguration.getMobileSecurityPublicKey(mContext)) && !url.contains(BaseConfiguration.getMobileSecurityTransKey(mContext)))
			builder.addHeader("C-Dynamic-Password", dynamicPassword);
	}

    /**
     * Status-checking variant: any status other than 200 or 201 throws.
     */
    protected String getResData(String url, Response response, Map<String, Object> httpLog) throws AppException {
    	return getResData(url, response, httpLog, false);
    }

    /**
     * 获取http响应的数据
     * @param url
     * @param response
     * @param httpLog
     * @param isSkipTest 为true时不检查响应码
     * @throws AppException
     */
	protected String getResData(String url, Response response, Map<String, Object> httpLog, boolean isSkipTest) throws AppException 
	{
		String result = null;
		try {
			// Decoding failures, such as a broken gzip stream, become e8002.
			result = GZipUtil.decode(response);
		} catch (AppException e) {
			Logger.E(TAG, e.getMessage());
			throw new AppException(ErrorCode.e8002, e);
		}
	
		Logger.D(TAG, "========response heade begin ========");
		
		Headers headers = response.headers();
		// OkHttp lowercases names in toMultimap, hence the case-insensitive match on Set-Cookie
		// below; only the first value of each header is examined.
		Map<String, List<String>> headersMap = headers.toMultimap(); 
		//头部
		Set<Map.Entry<String, List<String>>> headSet = headersMap.entrySet();
		for(Map.Entry<String, List<String>> headEntry : headSet) {
			String key = headEntry.getKey();
			String val = headEntry.getValue().get(0);
			Logger.D(TAG, key+" : "+val);
		      // 记录JSESSIONID
		        try {
		        	if("Set-Cookie".equalsIgnoreCase(key) && val != null) {
		    			// Example: "JSESSIONID=abc; Path=/" splits into "JSESSIONID=abc" and "
		    			// Path=/", and the first yields abc for HttpClientFactory.setSession.
		    			// Later pairs keep their leading space, so only a leading JSESSIONID pair
		    			// can match, and a value containing = is skipped because the split must
		    			// give exactly two parts.
		    			String[] vals = val.split(";");
		    			for(String em:vals) {
		    				String[] tempVals = em.split("=");
		    				if(tempVals.length == 2 && "JSESSIONID".equals(tempVals[0])) {
		    					String sessionvalue = tempVals[1];
		    					HttpClientFactory.setSession(sessionvalue);
		    				}
		    			}
		    		}
		        }catch(Exception e) {
		        	
		        }
		}
		Logger.D(TAG, "========response heade end========");
		
	 	Logger.D(TAG, "========response body  begin ========");
	 	Logger.D(TAG, result);
	 	Logger.D(TAG, "========response body  end========");
		
		int code = -999;
		code = response.code();

		// Status and raw body are logged before the check so failed responses are recorded as
		// well.
		httpLog.put("status", code);
		httpLog.put("res", result);

		// With isSkipTest the body is returned for any status so the caller can inspect an
		// encrypted envelope.
		if(code == 200 || code == 201 || isSkipTest) {
			return result;
		} else {
			MError r = null;
			try { 
				 // An unparseable error body leaves r null, which leads to e3000 with an empty
				 // stack below.
				 r = JSONUtil.parseJSON(result, MError.class);
		        httpLog.put("error:", r);
			} catch (Exception e) {
			}

			if(r!= null && r.getErrorCode() != null) {
				// e1003, 1006 and 1007 are counted in the static errorCount shared by all
				// instances: the first three such responses throw AppException 1004, the fourth
				// throws UnAuthorizedException and resets the count to 0. Successful responses do
				// not reset it, so the count runs across unrelated calls.
				if(ErrorCode.e1003.code() == r.getErrorCode() 
						|| 1006 == r.getErrorCode().intValue()
						|| 1007 == r.getErrorCode().intValue()) {
                    if(errorCount<3){
						errorCount++;
						throw new AppException(code, 1004);
					}else{
						errorCount=0;
						throw new UnAuthorizedException(code);
					}
				} else {
					// Any other server error code and stack pass through with the HTTP status.
					throw new AppException(code, r.getErrorCode(), r.getErrorStack());
				}	
			} else {
				throw new AppException(code, ErrorCode.e3000, r==null?"":r.getErrorStack());
			}
		}


	}
	
	
	 /**
	  * 文件上传
	  * @param url  服务器上传地址
	  * @param paramsMap  请求参数
	  * @param file 上传的文件
	  * @throws AppException
	  */
	 public String uploadFile(String url, Map<String, Object> paramsMap, UploadFile file) throws AppException 
	 {
		 try
		 {
			 okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder();
			 bodyBuilder.setType(okhttp3.MultipartBody.FORM);
			 
			 // Token and version are written into the caller's map, so a passed map is modified.
			 // Values are sent via toString, so a null value throws and ends as e8002, and File
			 // values are left out of the text parts.
			 Map<String, Object> params = paramsMap == null ? new HashMap<String, Object>() : paramsMap;
			 
			 params.put("access_token", CacheUserData.getInstance().readToken());
			 params.put("version", PhoneUtil.getAppVersion(mContext));
			 // 其它的文本参数
			 Set<String> keys = params.keySet();
			 Iterator<String> it = keys.iterator();
			 while (it.hasNext()) {
				String key = it.next();
				Object value = params.get(key);
				 if(!(value instanceof File))
				 {
					 bodyBuilder.addFormDataPart(key, value.toString());
				 }

			 }
			 // The file forms one part named by getFormName, with its own file name and content
			 // type. Unlike the request methods, this sends no common headers, adds no /mobile
			 // segment and writes no MLogger entry.
			 okhttp3.RequestBody body = okhttp3.RequestBody.create(MediaType.parse(file.getContentType()), file.getFile());
			 bodyBuilder.addFormDataPart(file.getFormName(), file.getFile().getName(),body);


			RequestBody resbody = bodyBuilder.build();
			Request re = new Request.Builder().url(url).post(resbody).build();
            Response response = HttpClientFactory.getInstance(mContext,url).newCall(re).execute();
			int code = -1;
			code = response.code();
			String responseData = response.body().string();

			if (code == 200 || code == 201) {
				return responseData;
			} else {
				// The AppException built here is itself caught by the outer catch and rewrapped,
				// so callers receive e8002 with it as the cause.
				MError r = JSONUtil.parseJSON(responseData, MError.class);
				throw new AppException(code, r.getErrorCode(), r.getErrorStack());
			}
		}
		catch(Exception ex)
		{
			if (ex instanceof ConnectException) {
				throw new AppException(ErrorCode.e3006, ex);
			} else {
				throw new AppException(ErrorCode.e8002, ex);
			}
		}
	 }

	 public void uploadFileToCDN(final String cacheDir,String uploadToken,final String filName,
			 final CDNUploadListener cdnListener) throws AppException {
		 
		 UploadManager uploadManager = new UploadManager();
		 // Example: cacheDir d and file photo.jpg give the key d/feed/yyyy/MM/dd/<uuid>.jpg with
		 // the current date; a name without an extension gets none. filName is the local file
		 // passed to put and fileNameTemp the remote key.
		 String fileNameTemp = getLocalFilePath(cacheDir)+UUIDUtil.getUUID();
		 if(StringUtil.isNotEmpty(com.cydetia.mobile.android.tools.file.FileUtil.getExt(filName))){
				fileNameTemp += "."+com.cydetia.mobile.android.tools.file.FileUtil.getExt(filName);
		    }
		 
		 // Asynchronous: put returns at once and the result arrives later in the handler; this
		 // method itself reports nothing.
		 uploadManager.put(filName, fileNameTemp, uploadToken, new UpCompletionHandler() {
			 public void complete(String key, 
					 ResponseInfo info, 
					 JSONObject response) {
				 
				 // Success needs status 200 and a response carrying hash and key; a missing field
				 // throws JSONException, caught so onError is called instead. With a null listener
				 // the result is dropped.
				 if(cdnListener != null && info != null && 200 == info.statusCode) {
					 try {
						Map<String,String> data = new HashMap<String,String>();
						data.put("hash",response.getString("hash"));
						data.put("key",response.getString("key"));
						cdnListener.onSuccess(data);
						
					 } catch (Exception e) {
						e.printStackTrace();
						cdnListener.onError();
					}
				 }else if(cdnListener != null) {
					 cdnListener.onError();
				 }
			 }
		 },null);
			
	     
	}
	
	
    /**
     * 下载文件
     * @param urll             服务器下载地址
     * @param destDir          存储的本地目录
     * @param _fileName        本地文件名
     * @param mDownloadListener  下载监听
     * @return 下载成功返回本地文件，否则返回null
	 */
	public File requestFile(String urll, String destDir,String _fileName, IDownloadListener mDownloadListener) {
		// 请求前时间
		long startTime = (new Date()).getTime();
		//http日志
		Map<String, Object> httpLog = new HashMap<String, Object>();
		String urla = null;
		
		// Checked before the try block, so a failed SD card check returns null without a log
		// entry.
		if (!SDCardUtil.checkSDCardState()) {
			return null;
		}
		File tempFile = null, destFile = null;
		int tempFileLen = 0;
		boolean isSuccess = false;
		InputStream in = null;
		HttpURLConnection conn = null;
		FileOutputStream os = null;
		try {
			Logger.E("downloadFile",urll);
			// 拼接URL
			URL url = new URL(urll);
			urla = getUrlContext(url);

			// 打开一个http连接
			conn = (HttpURLConnection) url.openConnection();
			// Uses a plain HttpURLConnection rather than the OkHttp client, so only Referer is
			// sent, with no token, device headers or /mobile segment; connect and read time out
			// after 30 seconds.
			conn.setRequestProperty("Referer", HostUtils.getHosts(urll));
			conn.setReadTimeout(30 * 1000);
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();

			int code = -999;
			code = conn.getResponseCode();
			// Any status other than 200 or 201 falls through to return null without throwing;
			// exceptions are printed and also end in null.
			if (code == 200 || code == 201) {
				in = conn.getInputStream();

				// getContentLength is -1 when unknown, so listeners can receive -1 as the total.
				tempFileLen += conn.getContentLength();
				File destfolder = new File(destDir);
				if (!destfolder.exists())
					destfolder.mkdirs();
				// Bytes go to name_temp first and are renamed to the final name only after the
				// whole stream is read, so an interrupted download never leaves a partial file
				// under the final name.
				tempFile = new File(destDir, _fileName + "_temp");
				os = new FileOutputStream(tempFile);
				byte[] bytes = new byte[1024];
				int currentCount = 0;
				int c = -1;

				if(mDownloadListener != null)
					mDownloadListener.downloadStart();
				while ((c = in.read(bytes)) != -1) {
					os.write(bytes, 0, c);
					os.flush();
					currentCount += c;
					if(mDownloadListener != null)
						mDownloadListener.downloadProgress(currentCount, tempFileLen);
				}
				// 把临时文件的文字去掉
				destFile = new File(destDir, _fileName);
				tempFile.renameTo(destFile);

				if(mDownloadListener != null)
					mDownloadListener.downloadEnd();
				isSuccess = true;
				// The finally block still closes the streams and logs with isSuccess true before
				// this value is returned.
				return destFile;
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			try {
				if (in != null)
					in.close();
				if(os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null)
				conn.disconnect();

			//记录http log
	        // 结束时间
	        long endTime = (new Date()).getTime();
			MLogger.http(mContext, urla, endTime - startTime, tempFileLen, isSuccess, httpLog);
		}

		return null;
	}
	
	
	/**
	 * @Title:           getLocalFilePath 
	 * @Description:     读取本地路径地址
	 * @param strTaskID  目录
	 * @return String
	 */
	private String getLocalFilePath(String strTaskID) {
		// Builds dir/feed/yyyy/MM/dd/ from the current date, ending in a separator so a file name
		// can be appended directly.
		String folder = DateUtil.format(DateUtil.currentDate(), "yyyy/MM/dd");
		
		StringBuilder filePath = new StringBuilder(strTaskID);
		filePath.append(File.separator).append("feed").append(File.separator).append(folder).append(File.separator);

		return filePath.toString();
	}
	
	public static String getUrlContext(URL url)
	{
		// "/cydetia_mobile/mobile/person/list" becomes "mobile/person/list" and then "person/list".
		// Every "mobile/" in the path is removed.
		return url.getPath().replace("/cydetia_mobile/","").replace("mobile/","");
	}
	
	/**
	 * Same rule as the URL version; replacement is by plain substring, so a segment such as
	 * automobile/ also loses its mobile/ part.
	 */
	public static String getUrlContext(URI uri){
		return uri.getPath().replace("/cydetia_mobile/","").replace("mobile/","");
	}

	/**
	 * 解析分页JSON,获取list
	 * 
	 * @param json
	 * @param class1
	 */
	protected <T> MPageObject<T> parseMPageObjectJson(String json, Class<T> class1) {
		// Blank json or a null class returns null rather than an empty page. Missing totalNumber
		// and totalPage default to 0, config and queryTime stay unset, and a missing content array
		// gives an empty list.
		if (!StringUtil.isBlank(json) && class1 != null) {
			MPageObject<T> mpo;
			try {
				JSONObject jo = new JSONObject(json);
				mpo = new MPageObject<T>();
				mpo.setTotalNumber(jo.has("totalNumber") ? jo.getLong("totalNumber") : 0);
				mpo.setTotalPage(jo.has("totalPage") ? jo.getInt("totalPage") : 0);
				if (jo.has("config")) {
					mpo.setConfig(jo.get("config"));
				}				
				if (jo.has("queryTime")) {
					mpo.setQueryTime(jo.getString("queryTime"));
				}
				List<T> list = new ArrayList<T>(0);
				if (jo.has("content")) {
					int nSize = jo.getJSONArray("content").length();
					for (int i = 0; i < nSize; i++) {
						// Each element is serialised back to text and parsed into class1 by
						// JSONUtil; malformed JSON anywhere in the page raises AppException e8003.
						list.add(JSONUtil.parseJSON(jo.getJSONArray("content").get(i).toString(), class1));
					}
				}
				mpo.setContent(list);
				return mpo;
			} catch (JSONException e) {
				throw new AppException(ErrorCode.e8003, e);
			}
		}
		return null;
	}

}
