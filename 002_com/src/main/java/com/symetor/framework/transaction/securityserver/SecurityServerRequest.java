/*
 * A generic request turns a transaction's fields into an encrypted form post, sends it, and maps
 * the decrypted reply or any failure to a typed response or an error. send(listener) records the
 * listener and whether it is a RunUiThreadResultListener, runs the overrideParams hook, and then
 * hands off to the base class. send() builds the request in stages: reflected fields become JSON
 * with TXCODE moved into mTxCode, the JSON is Base64-encoded, wrapped in an ampersand-joined
 * parameter string, and encrypted by the safe library. A 200 reply is decrypted and parsed; other
 * outcomes go to handlers that either notify the UI listener and return null, or throw
 * TransactionException. mTxCode is shared state set during assembly and used in every error code,
 * so assembly must run before any handler.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.CcbRequestController;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbUtils;
import com.symetor.framework.util.PublicRequestParamterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供安全处理功能
 *
 */
public class SecurityServerRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

    /**
     * 交易code
     */
    public static final String KEY_TXCODE = "TXCODE";

    /**
     * 总行号
     */
    protected static final String DEFAULT_BRANCHID = "110000000";

    /**
     * This fixed user id goes into every public parameter string next to the fixed branch id.
     */
    private static final String DEFAULT_USERID = "999999999";

    /**
     * 用户ID
     */
    public static final String KEY_USERID = "USERID";

    /**
     * 支行号
     */
    public static final String KEY_BRANCHID = "BRANCHID";

    /**
     * 报文ID
     */
    public static final String KEY_COMMPKG = "COMMPKG";


    /**
     * The transaction code is captured from the TXCODE entry in assembleBusinessJson. It prefixes
     * error codes and names the simulated-data file, and handleConnExp rewrites it.
     */
    protected String mTxCode;

    /**
     * 安全url
     */
    public String url = String.format("%s/NCCB/CCBCommonProxy", CcbAddress.getHostSecurity());

    /**
     * The method and charset are passed to MbsRequest during assembly; callers may change them
     * before sending.
     */
    public String requestMethod = "POST";
    public String responesChartset = "UTF-8";//默认utf-8


    /**
     * 交易特定的结果码的key
     */
    protected String KEY_TRANS_RESULT_CODE = "Ret_Trgt_Cd";
    /**
     * handleTransSuccessOrError reads the code and info keys from the decrypted JSON, and by
     * default only code "0" counts as success.
     */
    protected String VALUE_TRANS_RESULT_CODE_SUCCESS = "0";
    protected String KEY_TRANS_RESULT_INFO = "Rslt_Ret_Inf";
    /**
     * 接口调用成功的返回码
     */
    private static final int RESPONSECODE_SUCCESS = 200;

    /**
     * getClass() gives the runtime class, so each subclass gets its own tag.
     */
    protected String TAG = getClass().getSimpleName();

    private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";

    private static final String ACCEPT_ENCODING = "gzip, deflate";

    private static final String CONNECTION = "Keep_Alive";

    private static final String REFERER = "http://www.bank.example/cn";

    private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";

    private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, **/*//*";

    /**
     * The shared header map is filled once in the static block and set on every MbsRequest.
     */
    private static final HashMap<String, String> HEADER = new HashMap<String, String>(6);

    private static final boolean IS_SHOULD_PRINT_TXCODE_ON_ERROR = true;
    /**
     * Both fields are set in send(listener); each handler uses them to choose between calling the
     * listener's inner callbacks and returning null, or throwing.
     */
    private boolean mIsUiThreadListener;
    private ResultListener mResultListener;

    static {
        HEADER.put("user-agent", USER_AGENT);
        HEADER.put("accept", ACCEPT);
        HEADER.put("Proxy-Connection", CONNECTION);
        HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
        HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
        HEADER.put("Referer", REFERER);
    }

    /**
     * 安全代理url
     */
    protected String getCCBCommonProxyUrl() {
        return String.format("%s/NCCB/CCBCommonProxy", CcbAddress.getHostSecurity());
    }

    /**
     * 校验代理url，提供签约类使用
     */
    protected String getCCBCommonTXRouteUrl() {
        // The security type text becomes part of the format pattern itself, with the host
        // substituted for "%s".
        return String.format("%s" + CcbAddress.getHostSecurityType(), CcbAddress.getHostSecurity());
    }

    protected String getCCBSessionBSRouteUrl() {
        return String.format("%s/NCCB/CCBSessionBSRoute", CcbAddress.getHostSecurity());
    }

    /**
     * 是否使用缓存结果
     */
    private boolean isCache = false;

    public SecurityServerRequest(Class<T> responseClass) {
        super(responseClass);
    }

    public boolean isCache() {
        return isCache;
    }

    /**
     * When true, http4Result builds a simulated reply from an asset file instead of calling the
     * network.
     */
    public void setCache(boolean cache) {
        this.isCache = cache;
    }

    @Override
    public void send(ResultListener<T> listener) {
        // The instanceof check made here decides, for every handler below, whether errors are
        // reported through the listener or thrown.
        mResultListener = listener;
        mIsUiThreadListener = mResultListener instanceof RunUiThreadResultListener;

        // The hook runs before the base send, so subclass changes to fields are present when they
        // are read reflectively.
        overrideParams();

        super.send(listener);
    }

    @Override
    protected T send() throws TransactionException {
        // 组装请求参数
        MbsRequest mbsRequest = null;
        try {
            mbsRequest = assembleRequestParameter();
            // A non-zero inherited mRequestTimeOutOffset replaces the socket timeout; zero keeps
            // MbsRequest's own value.
            if(mRequestTimeOutOffset!=0) {
                mbsRequest.soTimeOut = mRequestTimeOutOffset;
            }
        } catch (Exception e) {
            MbsLogManager.logE("================报文组装出错=========\n" + e.toString());
            // Any assembly failure becomes the default error, with mTxCode alone as its code;
            // mTxCode is still unset if the failure came before TXCODE was read.
            return handleDefaultError(null);
        }
        // For YNZWElecBnkVerify the request is assembled but never posted, and null is returned.
        if ("YNZWElecBnkVerify".equalsIgnoreCase(mTxCode)) {
            return null;
        }
        // 发送报文
        MbsResult mbsResult = http4Result(mbsRequest);
        // A null result, possible after a cache failure handled by a UI listener, is returned as
        // null without parsing.
        return mbsResult == null ? null : handleResponse(mbsResult);
    }

    private MbsResult http4Result(MbsRequest mbsRequest) throws
            TransactionException {
        MbsResult result = null;
        if (!isCache()) {
            result = mbsRequest.http4Result();
        } else {
            try {
                result = getCacheResult(mbsRequest);
            } catch (Exception e) {
                // If handleDefaultError returns rather than throws, the result stays null.
                handleDefaultError(null);
            }
        }
        return result;
    }

    /**
     * 组装请求参数
     *
     * @throws Exception
     */
    private MbsRequest assembleRequestParameter() throws Exception {
        MbsLogManager.logD("------------- pre request --------------");
        //组装交易报文json字符串
        String plaintext = assembleBusinessJson();

        //预处理报文：Base64转换
        String base64Ans = base64(plaintext);

        //组装ccb公共参数，YNZWElecBnkVerify直接使用报文明文
        String ccbParam = "YNZWElecBnkVerify".equalsIgnoreCase(mTxCode) ? plaintext : assembleCcbParam(base64Ans);

        // 组装mbssafe请求入参
        HashMap<String, String> requestParams = assembleRequestParam(ccbParam);
        MbsRequest mbsRequest = new MbsRequest(true, CcbApplication.getInstance());
        String reUrl = getUrl();
        // A non-empty getUrl() result takes precedence over the url field.
        mbsRequest.setUrl((TextUtils.isEmpty(reUrl) ? this.url : reUrl));
        mbsRequest.setMethod(requestMethod);
        mbsRequest.setCharsetName(responesChartset);
        mbsRequest.setParams(requestParams);
        mbsRequest.setHeader(HEADER);

        return mbsRequest;
    }

    /**
     * 组装报文json字符串
     */
    private String assembleBusinessJson() {
        Map<String, String> txCodeMap = assembleBusinessMap();
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : txCodeMap.entrySet()) {
            // The case-insensitive TXCODE entry is kept out of the JSON body, so it travels only
            // in the public parameters. If the map has no such entry, mTxCode keeps its earlier
            // value.
            if (KEY_TXCODE.equalsIgnoreCase(entry.getKey())) {
                mTxCode = entry.getValue();
            } else {
                try {
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // A field that JSONObject rejects is logged and left out, while the rest are
                    // still sent.
                    MbsLogManager.logE(e.getMessage());
                }
            }
        }
        return object.toString();
    }

    /**
     * 组装交易报文的Map对象
     * <p>注：Map 对象包含交易报文中的所有字段（包含交易码）
     */
    private Map<String, String> assembleBusinessMap() {
        // The request's own fields are collected, then SYSTEM_TIME is overwritten with the current
        // time, replacing any value set on the request.
        Map<String, String> result = ParameterExactUtils.getRequestParams(this, getClass());
        result.put("SYSTEM_TIME", getSystemTime());//交易时间
        return result;
    }

    /**
     * 获取系统日期
     */
    protected static String getSystemTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * 获取Android设备ID
     */
    protected static String getHARDWARESN() {
        return PublicRequestParamterUtil.getInstance().getDeviceId();
    }

    /**
     * 包报文预处理：Base64转换
     */
    private String base64(String plaintext) {
        MbsLogManager.logD("base64前请求参数： " + plaintext + ".");
        // getBytes() without an argument uses the platform default charset.
        return Base64.Encode(plaintext.getBytes());
    }

    /**
     * 组装CCB公共参数
     */
    protected String assembleCcbParam(String COMMPKG) {
        // LinkedHashMap keeps insertion order, so formatCcbParam yields
        // "&TXCODE=<code>&BRANCHID=110000000&USERID=999999999&COMMPKG=<base64>". The string has a
        // leading "&" and values are not URL-encoded.
        Map<String, String> ccbParams = new LinkedHashMap<String, String>();
        ccbParams.put(KEY_TXCODE, mTxCode);
        ccbParams.put(KEY_BRANCHID, DEFAULT_BRANCHID);
        ccbParams.put(KEY_USERID, DEFAULT_USERID);
        ccbParams.put(KEY_COMMPKG, COMMPKG);
        return formatCcbParam(ccbParams);
    }

    private String formatCcbParam(Map<String, String> ccbParams) {
        StringBuffer formated = new StringBuffer();
        Iterator<Entry<String, String>> iterator = ccbParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> next = iterator.next();
            formated.append("&");
            formated.append(next.getKey());
            formated.append("=");
            formated.append(next.getValue());
        }

        return formated.toString();
    }

    /**
     * 组装请求报文 mbsSafe入参请求字段
     */
    protected HashMap<String, String> assembleRequestParam(String param) {
        MbsLogManager.logD("e路护航加密前报文： " + param + ".");
        HashMap<String, String> map = new HashMap<String, String>();
        // Four safe-library identifiers are sent in plain text next to the encrypted ccbParam.
        map.put("APP_NAME", EbsSafeManager.getSafeLib().getAPP_NAME());//应用码
        map.put("MP_CODE", EbsSafeManager.getSafeLib().getMP_CODE());//应用安全配置包码
        map.put("SEC_VERSION", EbsSafeManager.getSafeLib().getVersion());//安全版本
        map.put("SYS_CODE", EbsSafeManager.getSafeLib().getSYS_CODE());//系统码
        // 加密
        map.put("ccbParam", EbsSafeManager.getSsyEncryptString(param));

        return map;
    }

    /**
     * 主要是模拟成功的结果
     */
    private MbsResult getCacheResult(MbsRequest mbsRequest) throws Exception {

        // The simulated reply is marked with code 200, so handleResponse takes the success path
        // and decrypts the asset's text like a real reply.
        MbsResult resultCache = new MbsResult(true);
        //200标识网络操作成功
        resultCache.setResponseCode(200);

        if (TextUtils.isEmpty(mTxCode)) {
            throw new IllegalArgumentException("txCode" + mTxCode + "为空");
        }

        // For example, an mTxCode of "ABC001" reads the asset txcode/txcode_ABC001.simu.json;
        // subclasses can change the name through getCacheTxCodeName.
        String assetSimuPath = "txcode/txcode_" + getCacheTxCodeName() + ".simu.json";//交易对应的模拟返回数据文件
        MbsLogManager.logV("模拟数据=asset/" + assetSimuPath);
        InputStream resultSimuInputStream = CcbUtils.asset_getFile(assetSimuPath);
        if (resultSimuInputStream == null) {
            throw new RuntimeException("模拟数据 " + assetSimuPath + " 不存在");
        }

        try {
            resultCache.setString(CcbUtils.stream_2String(resultSimuInputStream, null));
            MbsLogManager.logD(mbsRequest.toString().replace("\r\n", "\n"));
            MbsLogManager.logD(resultCache.toString().replace("\r\n", "\n"));
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so that http4Result's catch turns it into the default
            // error.
            throw e;
        }
        return resultCache;
    }

    protected String getCacheTxCodeName() {
        return mTxCode;
    }

    /**
     * 处理返回的response
     *
     * @throws com.symetor.framework.transaction.TransactionException
     */
    private T handleResponse(MbsResult result) throws TransactionException {
        int responseCode = result.getResponseCode();

        // Only exactly 200 counts as success. Otherwise a connection exception selects
        // handleConnExp, and anything else becomes the default error with the status as subcode;
        // for example, 500 gives "ABC001.500".
        if (RESPONSECODE_SUCCESS == responseCode) {
            return handleSuccessResponse(result);
        } else {
            // 请求错误
            if (result.getConnExp() != null) {
                // 连接相关异常
                return handleConnExp(result);
            } else {
                // 默认错误
                return handleDefaultError(responseCode + "");
            }
        }
    }

    /**
     * 处理返回码的成功
     * <p>如需要在外部处理该交易的结果，请重写该方法，则需要自行处理结果。
     *
     * @throws com.symetor.framework.transaction.TransactionException
     */
    protected T handleSuccessResponse(MbsResult result) throws TransactionException {
        int responseCode = result.getResponseCode();
        String resultStrContent = result.getStrContent();
        if (resultStrContent != null) {
            // Newlines, carriage returns and tabs are removed before the text is handed to
            // decryption.
            resultStrContent = resultStrContent.replace("\n", "").replace("\r", "").replace("\t", "");
        }
        MbsLogManager.logD(" responseCode = " + responseCode + ", resultStrContent = " + resultStrContent + ".");

        //mbsSafe解密
        String plaintext = EbsSafeManager.getSsyDecryptString(resultStrContent);

        // A null decryption result becomes the default error, coded with mTxCode alone.
        if (plaintext == null) {
            //解密失败的错误
            return handleDefaultError(null);
        }

        JSONObject object = null;
        MbsLogManager.logD("返回明文 = " + plaintext + ".");
        try {
            // Plaintext that is not JSON leaves object null and goes straight to parseResult,
            // skipping the result-code check.
            object = new JSONObject(plaintext);
        } catch (JSONException ignore) {
        }

        try {
            if (object == null) {
                return (T) responseClass.newInstance().parseResult(plaintext);
            } else {
                return handleTransSuccessOrError(object);
            }
        } catch (TransactionException e) {
            // 只原样抛出 handleTransError 的交易错误（带交易码）；解析失败（无错误码）仍按解析错误处理
            if (e.getCode() == null) {
                return handleParseError();
            }
            throw e;
        } catch (Throwable e) {
            return handleParseError();
        }
    }

    /**
     * 处理交易自身的成功或错误，判断交易结果码
     * <p><b>注：普通的交易不需要修改该方法，如有不一样的交易，需要重写此方法</b>
     */
    protected T handleTransSuccessOrError(JSONObject object) throws Exception {
        // getString throws when either key is missing, and handleSuccessResponse's Throwable
        // branch turns that into a parse error.
        String code = object.getString(KEY_TRANS_RESULT_CODE);
        String info = object.getString(KEY_TRANS_RESULT_INFO);
        return isTransSuccess(code, info) ? (T) responseClass.newInstance().parseResult(object.toString())
                : handleTransError(code, info, object);
    }

    /**
     * 处理交易结果码是否是交易成功
     * <p>如果交易的业务逻辑不一致，则子类实现自己的逻辑</p>
     *
     * @param code 交易结果码
     * @param info 交易结果信息
     */
    protected boolean isTransSuccess(String code, String info) {
        return VALUE_TRANS_RESULT_CODE_SUCCESS.equals(code);
    }

    /**
     * 处理交易码对应的错误
     *
     * @param code        交易结果码
     * @param information 交易结果信息
     * @param object      交易返回JSON对象
     * @throws com.symetor.framework.transaction.TransactionException
     */
    protected T handleTransError(String code, String information, JSONObject object) throws TransactionException {
        // For example, mTxCode "ABC001" with code "E100" gives "ABC001.E100".
        code = String.format("%s.%s", mTxCode, code);
        TransactionException e = new TransactionException(code, information, null);
        // A UI listener receives the error and null is returned. Otherwise the exception is
        // thrown, and handleSuccessResponse rethrows it because its code is non-null.
        if (mIsUiThreadListener) {
            ((RunUiThreadResultListener) mResultListener).handleInnerTransException(e);
            return null;
        } else {
            throw e;
        }
    }

    protected T handleParseError() throws TransactionException {
        if (mIsUiThreadListener) {
            ((RunUiThreadResultListener) mResultListener).handleInnerParseError();
            return null;
        } else {
            throw new TransactionException(
                    String.format("交易%s无法创建Response对象", TextUtils.isEmpty(mTxCode) ? "" : mTxCode));
        }
    }

    /**
     * 处理连接层的错误，网络出错等
     *
     * @throws com.symetor.framework.transaction.TransactionException
     */
    private T handleConnExp(MbsResult result) throws TransactionException {
        // Connectivity is checked on the top activity: mobile or Wi-Fi selects the busy-service
        // message, and neither selects the no-network message.
        boolean connected = CcbUtils.isMobile(CcbActivityManager.getInstance().getTopActivity())
                || CcbUtils.isWIFI(CcbActivityManager.getInstance().getTopActivity());

        String information = connected ? "服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。"
                : "您的手机未连接网络，请检查网络设置。";
        String code = CcbRequestController.getInstance().getConnErrorCode(mTxCode);
        TransactionException e = new TransactionException(code, information, null);

        // 交易码+错误码为新的错误码，在处理公共的opt类似的交易逻辑时需要判断具体的错误码
        mTxCode = TextUtils.isEmpty(code) ? mTxCode : String.format("%s.%s", mTxCode, code);
        e.setCode(mTxCode);

        if (mIsUiThreadListener) {
            ((RunUiThreadResultListener) mResultListener).handleInnerConnException(e);
            return null;
        } else {
            throw e;
        }

    }

    /**
     * 处理默认错误，默认【服务或网络繁忙，请稍后再试】
     *
     * @throws com.symetor.framework.transaction.TransactionException
     */
    protected T handleDefaultError(String subCode) throws TransactionException {
        // A null or empty subCode gives mTxCode alone; "500" gives "ABC001.500" when mTxCode is
        // "ABC001".
        String code = TextUtils.isEmpty(subCode) ? mTxCode : String.format("%s.%s", mTxCode, subCode);
        if (mIsUiThreadListener) {
            ((RunUiThreadResultListener) mResultListener).handleInnerDefaultException(code);
            return null;
        } else {
            throw new TransactionException(code, "服务或网络繁忙，请稍后再试。如有疑问，请拨打00000咨询客服。", null);

        }
    }

    /**
     * Appends "key=value&" for each entry with a non-null key, URL-encoding values as UTF-8 and
     * sending null values as empty strings.
     */
    protected String dealParams(StringBuffer urlBuilder, Map<String, String> parameter) {
        if (parameter != null) {
            Set<Entry<String, String>> entrySet = parameter.entrySet();
            String encode = "";
            try {
                for (Entry<String, String> entry : entrySet) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key != null) {
                        if (value == null) {
                            value = "";
                        }
                        // 进行utf-8编码
                        encode = URLEncoder.encode(value, "UTF-8");
                        urlBuilder.append(key);
                        urlBuilder.append("=");
                        urlBuilder.append(encode);
                        urlBuilder.append("&");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                MbsLogManager.logE(e.toString());
            }
        }

        if (urlBuilder.length() > 0) {
            // The last character is deleted whenever the builder is non-empty, including when no
            // entry was appended.
            urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        }

        return urlBuilder.toString();
    }

    /**
     * The default does nothing; subclasses override it to adjust fields before they are read for
     * assembly.
     */
    protected void overrideParams() {

    }

}
