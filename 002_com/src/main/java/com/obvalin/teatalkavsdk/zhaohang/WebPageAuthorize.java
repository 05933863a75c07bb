/*
 * Sends an authorization POST for a public account or a group and returns the data and token
 * strings from the reply. request stores the result listener, builds a brace-delimited key:value
 * body, picks the URL from CommonSetting by type and posts; the response arrives in
 * handleOk(ByteBuffer), which pulls the fields out by text search with spanByToken. Failures from
 * the HTTP listener, from handlePost and from parsing all go to the same listener.
 */
package com.obvalin.teatalkavsdk.zhaohang;

import com.dalnetix.cinclient.register.BaseHttpHandler;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;

import java.nio.ByteBuffer;

public class WebPageAuthorize extends BaseHttpHandler
{

    /**
     * Overwritten by each request, so only the most recent caller gets later responses.
     */
    IWebPageAuthorizeResult mResult;

    public void request(int nType, long nTargetId, long nId, String channelid, String code, IWebPageAuthorizeResult res)
    {
        mResult = res;
        CommonSetting commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();

        StringBuffer requestbody = new StringBuffer("{\n");
        String url = null;
        // Type 5 adds publicid and type 2 adds groupid; any other type adds neither and leaves url
        // null.
        if(nType == 5)
        {
            requestbody.append("publicid:").append(nTargetId).append(",\n");
            url = commonSetting.getWebPageAuthorizedUrl();
        }
        else if(nType == 2)
        {
            requestbody.append("groupid:").append(nTargetId).append(",\n");
            url = commonSetting.getGroupAuthorizedUrl();
        }
        requestbody.append("id:").append(nId).append(",\n");
        requestbody.append("channelid:").append(channelid).append(",\n");
        // Only code is wrapped in single quotes; id and channelid are written unquoted.
        requestbody.append("code:\'").append(code).append("\'\n}");
        // Used when the type matched neither branch or the setting returned null.
        _url = url != null?url:"http://10.10.206.194:9110/authorization.action";
        _requestBody = requestbody.toString().getBytes();
        _userAgent = "CinMessage";

        setListener(new BaseHttpListener()
        {
            @Override
            public void onHandleFailed(String errordesc)
            {
                mResult.onFailed(errordesc);
            }

        });

        try
        {
            handlePost();
        }
        catch(Exception e)
        {
            // A thrown exception is reported with an empty description.
            mResult.onFailed("");
        }
    }

    /**
     * Removes the token, returns the text up to the next otherToken and deletes both, changing the
     * buffer; e.g. {"data":"ab"} with data":" and " gives "ab" and leaves {"}. Returns null if
     * either token is missing, in which case a found token has still been deleted.
     */
    private String spanByToken(StringBuffer stringBuff, String token, String otherToken)
    {
        int tokenbeginpos = stringBuff.indexOf(token);
        if(tokenbeginpos < 0) return null;
        stringBuff.delete(tokenbeginpos, tokenbeginpos + token.length());

        int otherBeginPos = stringBuff.indexOf(otherToken, tokenbeginpos);
        if(otherBeginPos < 0) return null;
        String span = stringBuff.substring(tokenbeginpos, otherBeginPos);
        stringBuff.delete(tokenbeginpos, otherBeginPos + otherToken.length());

        return span;
    }

    @Override
    public void handleOk(ByteBuffer content)
    {
        // the response is expected to carry "data" and "token" string fields
        StringBuffer stringBuff = new StringBuffer(new String(content.array()));

        String data = spanByToken(stringBuff, "data\":\"", "\"");
        String token = spanByToken(stringBuff, "token\":\"", "\"");

        if(data == null || token == null)
        {
            // message is null when the reply has no message field, and it is passed on as null.
            String message = spanByToken(stringBuff, "\"message\":\"", "\"");
            Trace.T("parse error data ");
            mResult.onFailed(message);
        }
        else
        {
            mResult.onSuc(data, token);
        }

    }

    /**
     * Empty: results are reported only through the ByteBuffer variant.
     */
    @Override
    public void handleOk(CinMessage msg)
    {
    }

    public interface IWebPageAuthorizeResult
    {
        public void onSuc(String data, String token);

        public void onFailed(String desc);
    }
}
