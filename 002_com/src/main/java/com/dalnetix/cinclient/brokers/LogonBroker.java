/*
 * Runs a two-step sign-in over request method 7. challenge() sends the user id and language. When
 * its success reply arrives, onResponseOk stores the server key from header 18 and calls logon(),
 * which sends client details, a 32-byte password proof and a device-info body. setUser must run
 * before challenge(), and logon only runs after a challenge reply has filled _serverKey, which
 * calculatePwd reads. A successful logon reply is decoded into session, setting and version values
 * that go to the client's event callbacks. A failure is mapped by response code to a re-register,
 * force-update or generic failure callback.
 */
package com.dalnetix.cinclient.brokers;

import android.text.TextUtils;

import com.dalnetix.cinclient.entity.CinUser;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.PushManager;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.R;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LogonBroker extends BaseBroker{

    /**
     * The response handlers compare getEvent(tran) against these values to tell the challenge
     * reply from the logon reply.
     */
    public static final byte EVENT_CHALLENGE = 1;

    public static final byte EVENT_LOGON = 2;

    public static final byte EVENT_KICK_OTHER_CLIENT = 3;

    public static final byte EVENT_RECONNECT = 127;
    
    public static final byte EVENT_LOGOFF = 5;

    /**
     * Set by setUser; the request builders and calculatePwd all dereference it, so it must be
     * non-null before challenge() is called.
     */
    private CinUser _user;

    /**
     * Filled from header 18 of the challenge reply and mixed into the password hash; it stays null
     * until a challenge succeeds.
     */
    private byte[] _serverKey;
    
    /**
     * Header types that can appear in the body of a successful logon reply; onResponseOk switches
     * on them and skips any other type.
     */
    private static final byte HEADER_TYPE_DND_START = 0x0A;
    private static final byte HEADER_TYPE_DND_INTERVAL = 0x0B;
    
    private static final byte HEADER_TYPE_SWITCH_VALUE = 0x08;
    private static final byte HEADER_TYPE_SWITCH_VERSION = 0x09;

    private static final byte HEADER_TYPE_CLOUD_CONTACT_TYPE = 0x05;
    private static final byte HEADER_TYPE_CONTACT_VERSION = 0x6;
    private static final byte HEADER_TYPE_REVERSE_CONTACT_VERSION = 0x7;
    private static final byte HEADER_TYPE_BLOCK_LIST_VERSION = 0x0D; //13
    private static final byte HEADER_TYPE_SELECTED_MSG_VERSION = 0x0F; //15
    private static final byte HEADER_TYPE_OPPENID = 0x20; //32

    public void setUser(CinUser user) {
        _user = user;
    }

    public void challenge() {
        Trace.T();
        // 发起登录请求
        CinRequest req = getRequest((byte) 7, EVENT_CHALLENGE);
        // The challenge carries only the user id (header 1) and language (header 26); its reply
        // supplies the key that logon needs.
        addHeader(req, (byte) 1, _user.getUserId());
        addHeader(req, (byte) 26, _user.getLanguage());
        sendRequest(req);
    }

    private void logon() {
        Trace.T();
        // 发送logon命令
        CinRequest req = getRequest((byte) 7, EVENT_LOGON);
        addHeader(req, (byte) 26, _user.getLanguage());
        addHeader(req, (byte) 23, _user.getDescription());
        addHeader(req, (byte) 10, _user.getClientType());
        addHeader(req, (byte) 21, _user.getClientVersion());
        addHeader(req, (byte) 19, _user.getOem());
        addHeader(req, (byte) 20, _user.getDeviceId());
        // 添加设备推送token码添加
        if (SDKProfile.inst().isHuaweiPushEnable()) {
            addHeader(req, (byte) 16, _user.getPushToken());
            addHeader(req, (byte) -5, PushManager.getProtoFlag());
        }
        // Header 8 holds the 32-byte value from calculatePwd, which depends on _serverKey from the
        // preceding challenge.
        addHeader(req, (byte) 8, calculatePwd());
        String logonToken = CoreContext.getInstance().getSettingManager().getCommonSetting().getLogonToken();
        // The stored logon token is optional; an empty or null token adds no header 31.
        if (!TextUtils.isEmpty(logonToken)) {
            addHeader(req, (byte) 31, logonToken);
        }
        // 设置body
        CinMessage bodyMsg = new CinMessage((byte) 1);
        // Position info is split at its first comma: "31.2,121.5" puts "31.2" in header 1 and
        // "121.5" in header 2. Text without a comma adds neither header.
        if (_user.getPositionInfo() != null &&
                !_user.getPositionInfo().equals("") && _user.getPositionInfo().contains(",")) {
            CinHeader lat = new CinHeader((byte) 1, _user.getPositionInfo().substring(
                    0, _user.getPositionInfo().indexOf(',')));
            CinHeader lng = new CinHeader((byte) 2, _user.getPositionInfo().substring(
                    _user.getPositionInfo().indexOf(',') + 1));
            bodyMsg.addHeader(lat);
            bodyMsg.addHeader(lng);
        }
        // Body headers 3 to 6 always carry the platform name, phone model, display string and
        // device id, whether or not the position headers were added.
        bodyMsg.addHeader(new CinHeader((byte) 3, "Android"));
        bodyMsg.addHeader(new CinHeader((byte) 4, DeviceUtil.getPhoneModel()));
        bodyMsg.addHeader(new CinHeader((byte) 5, DeviceUtil.getDISPLAY()));
        bodyMsg.addHeader(new CinHeader((byte) 6,
                DeviceUtil.getDeviceId(CoreContext.getInstance().getContext())));
        // 添加body
        req.addBody(bodyMsg.toBytes());
        sendRequest(req);
    }

    /**
     * Builds the proof as MD5(user id bytes + token bytes + server key) followed by MD5(password
     * bytes), giving 16 + 16 = 32 bytes. Returns null if the runtime has no MD5.
     */
    private byte[] calculatePwd() {
        Trace.T(_user.getUserId());
        Trace.T("server key: " + _serverKey);
        Trace.T("user token: " + (_user.getToken() == null ? "null" : "***"));
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // The first-stage input must fit in 64 bytes; a longer token or server key makes put throw
        // BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(64);

        // Writes the user id in little-endian order using only its significant bytes. For 0x1234,
        // numberOfLeadingZeros is 51 and 51 / 8 = 6, so n = 2 and the bytes are 0x34, 0x12. An id
        // of 0 contributes no bytes; a negative id uses all 8.
        int n = 8 - Long.numberOfLeadingZeros(_user.getUserId()) / 8;
        byte[] tmp = new byte[n];
        for (int i = 0; i < tmp.length; ++i) {
            tmp[i] = (byte)(_user.getUserId() >>> (i * 8));
        }
        bb.put(tmp);

        bb.put(CinHelper.toByteArray(_user.getToken()));
        bb.put(_serverKey);
        // Copies out only the bytes written so far, so the digest covers the exact concatenation
        // and not the unused rest of the 64-byte buffer.
        tmp = new byte[bb.position()];
        bb.flip();
        bb.get(tmp, 0, tmp.length);

        // 生成PWD
        tmp = md.digest(tmp);

        // The two 16-byte digests fill this 32-byte buffer exactly, so its whole backing array can
        // be returned.
        bb = ByteBuffer.allocate(32);
        bb.put(tmp);
        tmp = md.digest(CinHelper.toByteArray(_user.getPassword()));
        bb.put(tmp);

        return bb.array();
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        Trace.T();
        // A challenge success leads straight into logon, so the whole sign-in completes from this
        // handler with no further call from the caller.
        int event = getEvent(tran);
        switch (event) {
        case EVENT_CHALLENGE:
            Trace.T(this.hashCode() + " 1");
            // 读响应结果
            _serverKey = getValue(resp, (byte) 18);
            Trace.T("zt11onResponseOk----challenge--1");
            // 继续登录请求
            logon();
            break;
        case EVENT_LOGON:
            Trace.T(this.hashCode() + " 2");
            // Client id (11), keep-alive interval (12, narrowed to int), SSO user id (9) and
            // session id (7) come from the reply headers; the rest come from the body.
            long clientId = getLong(resp, (byte) 11);
            int longConnInterval = (int)getLong(resp, (byte) 12);
            byte[] ssoUserId = getValue(resp, (byte) 9);
            String sessionId = getString(resp, (byte) 7);

            long timeBucketStart = 0;
            long timeBucketInterval = 0;
            String openId = null;
            // These defaults stand in for headers the body leaves out; the switch value starts at
            // -1, so consumers receive -1 when the body has no switch header.
            long messageSwitchValue = -1;
            long messageSwitchVersion = 0;
            long contactVersion = 0;
            int contactType = 0;
            int reverseContactVersion = 0;
            long blockListVersion = 0;
            long selectedMsgVersion = 0;
            CinMessage bodyMsg = CinHelper.parseMsgFromBody(resp.getBody());
            for (CinHeader h : bodyMsg.getHeaders()) {
                switch (h.getType()) {
                case HEADER_TYPE_DND_START:
                    timeBucketStart = h.getInt64();
                    break;
                case HEADER_TYPE_DND_INTERVAL:
                    timeBucketInterval = h.getInt64();
                    break;   
                case HEADER_TYPE_SWITCH_VALUE:
                    messageSwitchValue = h.getInt64();
                    break;
                case HEADER_TYPE_SWITCH_VERSION:
                    messageSwitchVersion = h.getInt64();
                    break;
                case HEADER_TYPE_CLOUD_CONTACT_TYPE:
                    contactType = (int)h.getInt64();
                    break;
                case HEADER_TYPE_CONTACT_VERSION:
                    contactVersion = h.getInt64();
                    break;
                case HEADER_TYPE_REVERSE_CONTACT_VERSION:
                    reverseContactVersion = (int)h.getInt64();
                    break;
                case HEADER_TYPE_BLOCK_LIST_VERSION:
                    blockListVersion = h.getInt64();
                    break;
                case HEADER_TYPE_SELECTED_MSG_VERSION:
                    selectedMsgVersion = h.getInt64();
                    break;
                case HEADER_TYPE_OPPENID:
                    openId = h.getString();
                    break;
                }
            }
            // The callbacks get overlapping values: the switch value and the DND start and
            // interval go to both onLogonOK and getSettingFromServer.
            _client.getEvent().onLogonOK(longConnInterval, ssoUserId, timeBucketStart, timeBucketInterval, messageSwitchValue, openId, sessionId);
            _client.getEvent().getInfoFromServer(clientId, contactType, reverseContactVersion, contactVersion, blockListVersion, selectedMsgVersion);
            _client.getEvent().getSettingFromServer(messageSwitchValue, messageSwitchVersion, timeBucketStart, timeBucketInterval);
            
            // App-state listening starts only after a successful logon has been reported.
            CoreContext.getInstance().startListenAppState();
            
            break;
        default:
            break;
        }
    }

    @Override
    public void onRespNotOk(byte retCode, CinTransaction tran) {
        Trace.T();
        // Failures for request methods other than 7 are ignored here.
        if(!tran.request().isMethod((byte) 7)) {
            return;
        }
        int event = getEvent(tran);
        switch (event) {
        case EVENT_CHALLENGE:
            Trace.T(this.hashCode() + " 1");
            // 登录失败
            Trace.T("zt11onResponseNotOk----challenge--1");
            _client.getEvent().onLogonFailed();
            break;
        case EVENT_LOGON:
            Trace.T(this.hashCode() + " 2");
            Trace.T("zt11onResponseNotOk----logon--1");
            CinResponse resp = tran.response();
            // Logon failures are mapped as follows. Code -127 asks for re-registration with the
            // localized wrong-password text, -124 reports a plain failure and -123 asks for a
            // forced update. Any other code, or no response at all, also reports a plain failure.
            if (resp != null && (resp.isResponseCode((byte) -124) ||
                    resp.isResponseCode((byte) -127))) {
                Trace.T("zt11onResponseNotOk----logon--2 " + String.valueOf(resp.getMethod()));
                if (resp.isResponseCode((byte) -127)) {
                    _client.getEvent().needToRegister(CoreContext.getInstance().getContext()
                            .getString(R.string.obvalin_sdk_str_password_wrong));
                } else {
                    _client.getEvent().onLogonFailed();
                }
            } else if(resp != null && resp.isResponseCode((byte) -123)){
                try{
                    // The update URL is read from the second body; if there are fewer bodies or
                    // reading fails, the catch falls back to onLogonFailed.
                    String updateUrl = resp.getBodys().get(1).getString();
                    Trace.T("zt11onResponseNotOk----logon--3");
                    _client.getEvent().forceUpdate(getErrMsg(tran), updateUrl);
                }catch(Exception e){
                    e.printStackTrace();
                    _client.getEvent().onLogonFailed();
                }
            } else {
                Trace.T("zt11onResponseNotOk----logon--4");
                _client.getEvent().onLogonFailed();
            }
            break;
        default:
            break;
        }
    }
}
