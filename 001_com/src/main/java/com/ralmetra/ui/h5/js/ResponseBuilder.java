package com.ralmetra.ui.h5.js;

import com.ralmetra.trace.TraceManager;

import org.json.JSONObject;

import java.util.Map;

import lib.json.core.JsonUtils;

/**
 * Builds the JSON answer sent to the page: a "Head" with the response code, message and trace
 * id, and a "Data" object with the given values.
 */
public final class ResponseBuilder {

    private ResponseBuilder() {
    }

    public static String build(String code, String message, Map<String, ?> data) {
        JSONObject result = new JSONObject();
        try {
            JSONObject head = new JSONObject();
            head.put("Txn_Rsp_Cd_Dsc", code);
            head.put("Txn_Rsp_Inf", message);
            head.put("Sys_Evt_Trace_Id", TraceManager.getInstance().getTraceId());
            result.put("Head", head);
            result.put("Data", new JSONObject(JsonUtils.toJson(data)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
