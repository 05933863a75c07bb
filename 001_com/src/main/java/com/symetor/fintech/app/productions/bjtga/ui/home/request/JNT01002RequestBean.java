package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (JNT01002RequestBean).
 */
public class JNT01002RequestBean implements Serializable {
    private String param0;
    public JNT01002RequestBean() {
    }

    public JNT01002RequestBean(String param0) {
        this.param0 = param0;
    }

}
