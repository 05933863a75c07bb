package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx14002ResponseBean).
 */
public class GspFsx14002ResponseBean implements Serializable {
    private Zwzs zwzs;

    public Zwzs getZwzs() {
        return zwzs;
    }

    public void setZwzs(Zwzs zwzs) {
        this.zwzs = zwzs;
    }

    public static class Zwzs implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

}
