/*
 * Builds a JSON chat request on the shared request-constructor base. The Builder fills its header
 * map once, when it is constructed, from MemoryData, Hosts and a router staff-id lookup. It also
 * seeds a ChatRequestBean with default sections that callers can replace or adjust before build().
 * The business-id header comes from GetBusinessIdUtil, which joins the current time, a fixed
 * segment, a sequence number and a device-derived UUID. The constructor keeps the builder's bean
 * reference rather than a copy, so edits to that bean after build() still reach the body
 * serialised by getRequestBodyFromRequestBean.
 */
package com.symetor.fintech.app.commons.ga.http.constructor;

import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.ChatRequestBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.http.constructor.BaseRequestConstructor;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ChatRequestConstructor extends BaseRequestConstructor {

    /**
     * Body object taken by reference from the builder and serialised to JSON on every
     * getRequestBodyFromRequestBean call.
     */
    private ChatRequestBean chatRequestBean;

    /**
     * Token as last given to Builder.setToken, or null if setToken was never called; the same
     * value is sent in the C-Dynamic-Password-Foruser header.
     */
    private String token;

    /**
     * 构造方法
     *
     * @param builder 构建参数
     */
    public ChatRequestConstructor(Builder builder) {
        super(builder);
        this.chatRequestBean = builder.chatRequestBean;
        this.token = builder.token;
    }

    @Override
    public RequestBody getRequestBodyFromRequestBean() {
        // Serialises the whole bean with fastjson at call time, so the body reflects the bean's
        // state when the request is sent, not when build() ran.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(chatRequestBean));
    }

    public ChatRequestBean getRequestBean() {
        return chatRequestBean;
    }

    public String getToken() {
        return token;
    }

    private static class GetBusinessIdUtil {

        /**
         * Concatenates a 17-digit timestamp, the fixed segment 1000101, the sequence number and a
         * 36-character UUID string. Values of 999 and above become 999, so 1500 gives 1000101999.
         * Smaller values are appended unpadded, so seq 1 adds a single digit and the id length
         * varies with seq; negative values are not clamped.
         */
        public static String getBusinessId(int seq) {
            if (seq >= 999) {
                seq = 999;
            }
            String businessId = getCurrentTime() + "1000101" + seq + getUniquePsuedoID();
            return businessId;
        }


        /**
         * Formats the current milliseconds as yyyyMMddHHmmssSSS in the device's default time zone;
         * building a formatter per call avoids sharing SimpleDateFormat's mutable state across
         * threads.
         */
        public static String getCurrentTime() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            return sdf.format(System.currentTimeMillis());
        }

        // Pseudo device ID built from the lengths of Build properties and the device serial
        public static String getUniquePsuedoID() {
            // Each of the 13 properties contributes one digit, its length mod 10, after the prefix
            // 35; for example, a BOARD of length 12 adds 2.
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
            String m_szAndroidID = null;
            String m_szLongID;
            try {
                // SERIAL is read by reflection, and any failure, including a null value making
                // toString throw, lands in the catch, which hashes Build.UNKNOWN instead.
                m_szAndroidID = android.os.Build.class.getField("SERIAL").get(null).toString();
                // The two int hash codes are sign-extended into the UUID's high and low 64-bit
                // halves, so the same device inputs always give the same UUID.
                m_szLongID = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
            } catch (Exception e) {
                m_szAndroidID = Build.UNKNOWN;
                m_szLongID = new UUID(m_szDevIDShort.hashCode(), m_szAndroidID.hashCode()).toString();
            }
            return m_szLongID;
        }
    }

    /**
     * Collects the URI, headers, token and bean for a ChatRequestConstructor; each setter returns
     * this for chaining.
     */
    public static class Builder extends BaseBuilder<Builder> {

        private static final String HEADER_KEY_TENANCY_ID = "C-Tenancy-Id";
        private static final String HEADER_KEY_APP_ID = "C-App-Id";
        private static final String HEADER_KEY_REFERER = "Referer";
        private static final String HEADER_KEY_BUSINESS_ID = "C-Business-Id";
        private static final String HEADER_KEY_BUCKET_ID = "bucketId";
        private static final String HEADER_KEY_TOKEN = "C-Dynamic-Password-Foruser";
        private static final String HEADER_KEY_ENCODE_SESSION_INFO = "c-encode-session-info";

        /**
         * Replaced in the constructor body by a seeded default; setChatRequestBean swaps in a
         * caller's bean and drops those defaults.
         */
        private ChatRequestBean chatRequestBean = new ChatRequestBean();
        private String token;

        /**
         * Assigned from inside the header map's instance initializer, which, running in an
         * anonymous HashMap subclass, writes this outer Builder field.
         */
        private String staffid = "";

        public Builder() {
            // Passes a null URI straight on to setUri.
            this(null);
        }

        public Builder(String uri) {
            setUri(uri);
            // Headers are fixed at construction, with the business id generated from sequence 1;
            // in this class only setToken adds a header afterwards.
            setHeaders(new HashMap<String, String>() {{
                put(HEADER_KEY_TENANCY_ID, MemoryData.getInstance().getTenancyId());
                put(HEADER_KEY_APP_ID, MemoryData.getInstance().getAppId());
                put(HEADER_KEY_REFERER, Hosts.getInstance().getBaseIp());
                put(HEADER_KEY_BUSINESS_ID, GetBusinessIdUtil.getBusinessId(1));
                put(HEADER_KEY_BUCKET_ID, "GSP_PUBLIC");

                // The staff id comes first from the router path /GASPD/getStaffid. If that is
                // empty, the logged-in user's account id is used when a user exists and the id is
                // non-empty. The chosen value is Base64-encoded with the DEFAULT flag, which
                // appends a newline, then URL-encoded, so the newline and any +, / or = become
                // percent escapes.
                staffid = (String) CCBRouter.getInstance().build("/GASPD/getStaffid").value();
                if (StringUtil.isEmpty(staffid, true)) {
                    if (MemoryData.getInstance().getUserInfo() != null && StringUtil.isNotEmpty(MemoryData.getInstance().getUserInfo().getLoginAccountId(), true)) {
                        staffid = MemoryData.getInstance().getUserInfo().getLoginAccountId();
                    }
                }
                // If both lookups gave null, an empty staff id is encoded instead.
                put(HEADER_KEY_ENCODE_SESSION_INFO, URLEncoder.encode(Base64.encodeToString((staffid == null ? "" : staffid).getBytes(), Base64.DEFAULT)));

            }});

            // 给一个初始的值
            ChatRequestBean.RequestCommonBean requestCommonBean = new ChatRequestBean.RequestCommonBean();
            // Default common section with an empty reload type and a fixed user value;
            // setRequestCommonBean replaces it whole.
            requestCommonBean.setReload_type("");
            requestCommonBean.setUser("USER2017121300000001");
            chatRequestBean.setRequestCommonBean(requestCommonBean);

            // Entity and head sections start empty so the JSON carries all four sections unless a
            // setter supplies null.
            chatRequestBean.setRequestMsgEntityBean(new ChatRequestBean.RequestMsgEntityBean());
            chatRequestBean.setRequestMsgHeadBean(new ChatRequestBean.RequestMsgHeadBean());

            ChatRequestBean.RequestMsgPaginBean requestMsgPaginBean = new ChatRequestBean.RequestMsgPaginBean();
            // Paging fields start as empty strings. setRequestMsgPagin writes into this same
            // object, so it needs a non-null pagination bean, which this default provides until a
            // setter replaces it.
            requestMsgPaginBean.REC_IN_PAGE = "";
            requestMsgPaginBean.PAGE_JUMP = "";
            chatRequestBean.setRequestMsgPaginBean(requestMsgPaginBean);
        }

        public ChatRequestConstructor.Builder setToken(String token) {
            this.token = token;
            // Keeps the token for getToken and also sends it as a header through the base
            // builder's addHeader.
            addHeader(HEADER_KEY_TOKEN, token);
            return this;
        }

        public ChatRequestConstructor.Builder setChatRequestBean(ChatRequestBean chatRequestBean) {
            // Replaces the seeded bean entirely; a later setRequestMsgPagin needs the new bean to
            // carry a pagination bean.
            this.chatRequestBean = chatRequestBean;
            return this;
        }

        public ChatRequestConstructor.Builder setRequestCommonBean(ChatRequestBean.RequestCommonBean txnCommCom) {
            this.chatRequestBean.setRequestCommonBean(txnCommCom);
            return this;
        }

        public ChatRequestConstructor.Builder setRequestMsgPagin(int pageJump, int recInPage) {
            // Numbers are stored as decimal strings, so pageJump 2 and recInPage 10 give PAGE_JUMP
            // "2" and REC_IN_PAGE "10".
            this.chatRequestBean.getRequestMsgPaginBean().PAGE_JUMP = Integer.toString(pageJump);
            this.chatRequestBean.getRequestMsgPaginBean().REC_IN_PAGE = Integer.toString(recInPage);
            return this;
        }

        public ChatRequestConstructor.Builder setRequestMsgPaginBean(ChatRequestBean.RequestMsgPaginBean requestMsgPaginBean) {
            this.chatRequestBean.setRequestMsgPaginBean(requestMsgPaginBean);
            return this;
        }

        public ChatRequestConstructor.Builder setRequestMsgEntityBean(ChatRequestBean.RequestMsgEntityBean requestMsgEntityBean) {
            this.chatRequestBean.setRequestMsgEntityBean(requestMsgEntityBean);
            return this;
        }

        public ChatRequestConstructor.Builder setRequestMsgHeadBean(ChatRequestBean.RequestMsgHeadBean requestMsgHeadBean) {
            this.chatRequestBean.setRequestMsgHeadBean(requestMsgHeadBean);
            return this;
        }

        @Override
        public ChatRequestConstructor build() {
            // Copies only references, so the builder's bean and the built constructor share one
            // object.
            return new ChatRequestConstructor(this);
        }

    }

}
