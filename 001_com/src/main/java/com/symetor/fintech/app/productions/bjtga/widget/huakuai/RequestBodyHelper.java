package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON bodies of the captcha requests, in the app-server request envelope.
 */
public class RequestBodyHelper {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** Asks for a new puzzle (empty body). */
    public static RequestBody getRequestBody(GARequestConstructor constructor) {
        constructor.getRequestBean().setTxnBodyCom(new HashMap<String, Object>());
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(constructor.getRequestBean()));
    }

    /** Sends the token, the final x position and the drag trace. */
    public static RequestBody getCheckRequestBody(GARequestConstructor constructor, String capcode, String xpos, List<String> trace) {
        constructor.getRequestBean().setTxnBodyCom(new CheckRequestBean(capcode, xpos, trace));
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(constructor.getRequestBean()));
    }
}
