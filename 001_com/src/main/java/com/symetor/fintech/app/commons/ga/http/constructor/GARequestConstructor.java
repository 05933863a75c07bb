/*
 * Builds the JSON request for the GA services on the shared request-constructor base. The Builder
 * takes a URI and picks an app id from the tenancy and the URI's DCS encryption code. It then
 * fills a header map with the tenancy, app id, referer, business id, router-supplied token and
 * dynamic password, a timestamp, the bucket and the encoded staff id. Encrypted URIs also get
 * security-switch headers. Callers then set the body and common sections of a GARequestBean and
 * call build(), which hands the bean reference and token to the private constructor, and
 * getRequestBodyFromRequestBean serialises that bean with fastjson when the request is sent.
 */
package com.symetor.fintech.app.commons.ga.http.constructor;

import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GARequestBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.http.constructor.BaseRequestConstructor;
import com.symetor.fintech.app.commons.http.safe.encode.DCSEncryptUtils;
import com.symetor.fintech.app.commons.http.safe.encode.EncryptUtils;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GARequestConstructor extends BaseRequestConstructor {

    /**
     * Shared by reference with the builder and serialised anew on each body request.
     */
    private GARequestBean gaRequestBean;

    /**
     * Token read from /GASPD/getToken during Builder construction, unless later replaced by
     * setToken or blanked by cleanToken.
     */
    private String token;

    /**
     * 构造方法
     *
     * @param builder 构建参数
     */
    private GARequestConstructor(Builder builder) {
        super(builder);
        this.gaRequestBean = builder.gaRequestBean;
        this.token = builder.token;
    }

    @Override
    public RequestBody getRequestBodyFromRequestBean() {
        // The body is the fastjson serialisation of the whole bean at call time.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(gaRequestBean));
    }

    public GARequestBean getRequestBean() {
        return gaRequestBean;
    }

    public String getToken() {
        return token;
    }

    /**
     * Current time as decimal milliseconds since the epoch, used for the C-Timestamp header;
     * unlike getCurrentTime, it is not a formatted date.
     */
    public static String getTimestamp() {
        Date now = new Date();
        String timestamp = String.valueOf(now.getTime());
        return timestamp;
    }

    /**
     * Same id scheme as the chat constructor's helper, but public, so other classes can build
     * business ids too.
     */
    public static class GetBusinessIdUtil {

        /**
         * Joins the timestamp, the fixed segment 1000101, the sequence capped at 999 and a device
         * UUID; seq 1 contributes the single digit 1.
         */
        public static String getBusinessId(int seq) {
            if (seq >= 999) {
                seq = 999;
            }
            String businessId = getCurrentTime() + "1000101" + seq + getUniquePsuedoID();
            return businessId;
        }


        /**
         * 17-digit local timestamp from a formatter created on each call.
         */
        public static String getCurrentTime() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            return sdf.format(System.currentTimeMillis());
        }

        // Pseudo device ID built from the lengths of Build properties and the device serial
        public static String getUniquePsuedoID() {
            // Thirteen digits, each a property length mod 10, follow the prefix 35; this string's
            // hash fills the UUID's high half and the serial's hash fills the low half.
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            String m_szAndroidID = null;
            String m_szLongID;
            try {
                // A reflection failure, or a null SERIAL value making toString throw, falls to the
                // catch, which hashes Build.UNKNOWN instead.
                m_szAndroidID = android.os.Build.class.getField("SERIAL").get(null).toString();
                m_szLongID = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
            } catch (Exception e) {
                m_szAndroidID = Build.UNKNOWN;
                m_szLongID = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
            }
            return m_szLongID;
        }
    }

    /**
     * Assembles the URI, headers, token and bean; setters return this for chaining.
     */
    public static class Builder extends BaseBuilder<Builder> {

        /**
         * The tenancy, app id and bucket header names are public, so callers can address those
         * headers by the same keys.
         */
        public static final String HEADER_KEY_TENANCY_ID = "C-Tenancy-Id";
        public static final String HEADER_KEY_APP_ID = "C-App-Id";
        private static final String HEADER_KEY_REFERER = "Referer";
        private static final String HEADER_KEY_BUSINESS_ID = "C-Business-Id";
        public static final String HEADER_KEY_BUCKET_ID = "bucketId";
        private static final String HEADER_KEY_TOKEN = "C-Dynamic-Password-Foruser";
        private static final String HEADER_KEY_OPENTOKEN = "C-Dynamic-Password";

        private static final String HEADER_KEY_C_SIGNATURE = "C-Signature";
        private static final String HEADER_KEY_C_TIMESTAMP = "C-Timestamp";
        private static final String HEADER_KEY_C_NONCE = "C-Nonce";
        /**
         * The key-type header and both switch headers are added only for URIs that EncryptUtils
         * reports as encrypted.
         */
        private static final String HEADER_KEY_C_KEY_TYPE = "c-key-type";
        private static final String HEADER_KEY_C_SECURITY_SWITCH = "c-security-switch";
        private static final String HEADER_KEY_C_SECURITY_PRI_SWITCH = "c-security-pri-switch";

        private static final String HEADER_KEY_ENCODE_SESSION_INFO = "c-encode-session-info";

        private GARequestBean gaRequestBean = new GARequestBean();
        private String token;

        /**
         * Package-private, and assigned inside the header initializer, which writes this outer
         * field.
         */
        String staffid = "";

        /**
         * Field initialisers run after super(uri), so this default is in place before the
         * constructor body may override it.
         */
        private String appId = MemoryData.getInstance().getAppId();//应用编号,默认应用编号

        public Builder(String uri) {
            super(uri);
            // 更新appId
            int isDcs = DCSEncryptUtils.getInstance().isDCSEncrypted(uri);
            String tenancyId = MemoryData.getInstance().getTenancyId();
            // Some tenancies use a dedicated app id for DCS-encrypted URIs
            if ("610000000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "DCS_APP_001";
                }
            } else if ("341000000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "HHS_APP_HS_001";
                }
            } else if ("009900000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "XFFP_APP_FP_001";
                }
            } else if ("320506000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "DCS_APP_001";
                }
            } else if ("410500000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "AXB_APP_AY_001";
                }
            } else if ("430000000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "GSP_HN_APP_SEC_001";
                }
            } else if ("530000000000".equals(tenancyId)) {
                if (isDcs == 1 || isDcs == 2 || isDcs == 3) { // dcs
                    appId = "GSP_YN_APP_SEC_001";
                }
            }

            // The map is built after appId is settled because its initializer reads appId; moving
            // the tenancy logic below this point would send the default app id.
            setHeaders(new HashMap<String, String>() {{
                // The router token is stored on the builder as well as sent, so getToken returns
                // it without any setToken call.
                token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
                put(HEADER_KEY_TENANCY_ID, MemoryData.getInstance().getTenancyId());
                put(HEADER_KEY_APP_ID, appId);
                put(HEADER_KEY_REFERER, Hosts.getInstance().getBaseIp());
                put(HEADER_KEY_BUSINESS_ID, GetBusinessIdUtil.getBusinessId(1));
                put(HEADER_KEY_TOKEN, token);
                // The dynamic password comes from a separate router path and goes under
                // C-Dynamic-Password, alongside the per-user token header.
                put(HEADER_KEY_OPENTOKEN, (String) CCBRouter.getInstance().build("/GASPD/getDynamicPassword").value());
                // The timestamp is taken once, at builder construction, not when the request is
                // sent.
                put(HEADER_KEY_C_TIMESTAMP, getTimestamp());
                put(HEADER_KEY_BUCKET_ID, "GSP_PUBLIC");
                // The staff id is the router value first, otherwise the logged-in user's account
                // id when present and non-empty. It is then Base64-encoded with the DEFAULT flag,
                // which adds a trailing newline, and URL-encoded, so the newline and any +, / or =
                // become percent escapes.
                staffid = (String) CCBRouter.getInstance().build("/GASPD/getStaffid").value();
                if (StringUtil.isEmpty(staffid, true)) {
                    if (MemoryData.getInstance().getUserInfo() != null && StringUtil.isNotEmpty(MemoryData.getInstance().getUserInfo().getLoginAccountId(), true)) {
                        staffid = MemoryData.getInstance().getUserInfo().getLoginAccountId();
                    }
                }
                put(HEADER_KEY_ENCODE_SESSION_INFO, URLEncoder.encode(Base64.encodeToString(staffid.getBytes(), Base64.DEFAULT)));
                // Encryption is judged from the same URI; when EncryptUtils reports it encrypted,
                // key type 01 is set and both security switches are set to on.
                if (EncryptUtils.getInstance().isEncrypted(uri)) {
                    put(HEADER_KEY_C_KEY_TYPE, "01");
                    put(HEADER_KEY_C_SECURITY_SWITCH, "on");
                    put(HEADER_KEY_C_SECURITY_PRI_SWITCH, "on");
                }
            }});
        }

        public Builder() {
            // Uses a null URI, which then reaches both encryption checks and super.
            this(null);
        }

        /**
         * Blanks the stored token and drops its header from the inherited headers map, while the
         * C-Dynamic-Password header stays.
         */
        public Builder cleanToken() {
            this.token = "";
            headers.remove(HEADER_KEY_TOKEN);
            return this;
        }

        @Deprecated
        public Builder setToken() {
            // Re-reads the router token, replacing the one fetched at construction, then delegates
            // to setToken(String).
            String token = (String) CCBRouter.getInstance().build("/GASPD/getToken").value();
            setToken(token);
            return this;
        }

        @Deprecated
        public Builder setToken(String token) {
            // Keeps the value for getToken and passes it to the base builder's addHeader.
            this.token = token;
            addHeader(HEADER_KEY_TOKEN, token);
            return this;
        }

        public Builder setGaRequestBean(GARequestBean gaRequestBean) {
            // Swaps in the whole bean, so later section setters edit the new one.
            this.gaRequestBean = gaRequestBean;
            return this;
        }

        public Builder setRequestBodyBean(Object body) {
            // Stores the given object as the txnBodyCom section, which fastjson serialises as part
            // of the bean.
            this.gaRequestBean.setTxnBodyCom(body);
            return this;
        }

        public Builder setRequestCommonBean(GARequestBean.RequestCommonBean comm) {
            this.gaRequestBean.setTxnCommCom(comm);
            return this;
        }

        public Builder setRequestCommonBean(int pageJump, int recInPage) {
            // Writes into the existing common section, so getTxnCommCom must return non-null; the
            // numbers become decimal strings, so 3 and 20 give "3" and "20".
            this.gaRequestBean.getTxnCommCom().settPageJump(Integer.toString(pageJump));
            this.gaRequestBean.getTxnCommCom().settRecInPage(Integer.toString(recInPage));
            return this;
        }

        public Builder setRequestBodyBean(Object body, int pageJump, int recInPage) {
            // Combines setRequestBodyBean with the paging overload and has the same non-null
            // common-section requirement.
            this.gaRequestBean.setTxnBodyCom(body);
            this.gaRequestBean.getTxnCommCom().settPageJump(Integer.toString(pageJump));
            this.gaRequestBean.getTxnCommCom().settRecInPage(Integer.toString(recInPage));
            return this;
        }

        @Override
        public GARequestConstructor build() {
            // The only route to the private constructor; the bean is passed by reference, not
            // copied.
            return new GARequestConstructor(this);
        }

    }

}
