package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc60005ResponseBean).
 */
public class GspUc60005ResponseBean implements Serializable {
    private AlipayUserInfo alipayUserInfo;

    public AlipayUserInfo getAlipayUserInfo() {
        return alipayUserInfo;
    }

    public void setAlipayUserInfo(AlipayUserInfo alipayUserInfo) {
        this.alipayUserInfo = alipayUserInfo;
    }

    public static class AlipayUserInfo implements Serializable {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

    }

}
