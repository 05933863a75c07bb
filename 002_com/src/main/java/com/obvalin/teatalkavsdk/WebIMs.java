/*
 * Authorizes a web IM login from an auth code whose last slash-separated segment is a
 * Base64-encoded CinMessage. The message is decoded first. If decoding fails, the callback gets
 * error -1 at once. Otherwise the message bytes are sent as the body of a request, and the reply
 * code decides between onSuccess and onError.
 */
package com.obvalin.teatalkavsdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

/**
 * WebIM相关接口
 *
 */
public class WebIMs
{
    /**
     * webim授权登录
     * @param authInfo
     * @param callBack
     */
    public static void accredit(String authInfo, final CakeCallback.ISimpleCallBack callBack)
    {
        CinMessage msg = getMsgFromCode(authInfo);
        // callBack must not be null, because it is called here before any request is made.
        if (msg == null)
        {
            callBack.onError(-1, "invalid auth code");
            return;
        }
        // addSelfId is applied with tags 1 and 3, and the decoded message goes in unchanged as the
        // body.
        RequestManager.Request request = new RequestManager.Builder()
                .setMethod((byte) 91)
                .setEvent(RequestManager.Event.E0x01)
                .addSelfId((byte) 1)
                .addSelfId((byte) 3)
                .addBody(msg.toBytes())
                .build();
        request.simpleRequest(new IRequestResultInterface.Stub()
        {

            @Override
            public void onResult(int error, Bundle bundle) throws RemoteException
            {
                if (error == 0)
                {
                    callBack.onSuccess();
                }
                else
                {
                    callBack.onError(error, "");
                }
            }
        });
    }

    // 授权码的最后一段是Base64编码的CinMessage
    private static CinMessage getMsgFromCode(String code)
    {
        CinMessage msg = null;
        try
        {
            // For example, "a/b/XYZ" decodes only "XYZ", and a code with no slash is decoded
            // whole. Any exception, including one from a null code, leaves msg null.
            String[] array = code.split("/");
            byte[] bytes = CinBase64.decode(array[array.length - 1]);
            msg = CinMessageReader.parse(bytes);
        }
        catch (Exception e)
        {
        }
        return msg;
    }
}
