package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;

/**
 * Reply of gsp/hezwb00027 (consultation detail).
 */
public class GspHeZwb00027ResponseBean implements Serializable {

    /**
     * The consultation and its handling; "handle" is a list of handling steps or a plain text
     * while unhandled, hence the type parameter.
     */
    public static class ConsultDetailBean<T> implements Serializable {
        private T handle;

        public T getHandle() {
            return handle;
        }

        public void setHandle(T handle) {
            this.handle = handle;
        }
    }
}
