package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx14002ResponseBean).
 */
public class GspFsx14002ResponseBean implements Serializable {
    private String zwzs;

    public String getZwzs() {
        return zwzs;
    }

}
