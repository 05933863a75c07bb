package com.cydetia.mobile.android.framework.model.oauth;

import java.util.List;

/**
 * Auth settings sent by the synch step: whether certificate pinning is on for the open
 * interfaces, and their URLs.
 */
public class MauthInfoBean {

    private AuthBean auth;
    private List<String> openInterfaceCer;

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public List<String> getOpenInterfaceCer() {
        return openInterfaceCer;
    }

    public void setOpenInterfaceCer(List<String> openInterfaceCer) {
        this.openInterfaceCer = openInterfaceCer;
    }

    public static class AuthBean {
        private String openInterfaceCer;

        public String getOpenInterfaceCer() {
            return openInterfaceCer;
        }

        public void setOpenInterfaceCer(String openInterfaceCer) {
            this.openInterfaceCer = openInterfaceCer;
        }
    }
}
