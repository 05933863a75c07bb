package com.symetor.fintech.app.productions.bjtga.utils;

import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;

/**
 * The C-Business-Id of a request: time, channel, sequence and device id.
 */
public class GetBusinessIdUtil {
    public static String getBusinessId(int seq) {
        return GARequestConstructor.GetBusinessIdUtil.getBusinessId(seq);
    }
}
