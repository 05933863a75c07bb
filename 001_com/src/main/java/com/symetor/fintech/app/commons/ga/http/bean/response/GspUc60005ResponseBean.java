package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc60005ResponseBean).
 */
public class GspUc60005ResponseBean implements Serializable {
    private String alipayUserInfo;

    public String getAlipayUserInfo() {
        return alipayUserInfo;
    }

}
