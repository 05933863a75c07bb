package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspHeZwb00027ResponseBean).
 */
public class GspHeZwb00027ResponseBean implements Serializable {
    public static class ConsultDetailBean implements Serializable {
    }

}
