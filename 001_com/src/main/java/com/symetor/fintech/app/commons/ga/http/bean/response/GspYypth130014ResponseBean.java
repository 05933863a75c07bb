package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypth130014ResponseBean).
 */
public class GspYypth130014ResponseBean implements Serializable {
    public static class GspYypth130014 implements Serializable {
    }

}
