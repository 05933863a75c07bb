package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx05002ResponseBean).
 */
public class GspFsx05002ResponseBean implements Serializable {
}
