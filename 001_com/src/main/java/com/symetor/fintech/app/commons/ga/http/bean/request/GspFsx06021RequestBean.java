package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx06021RequestBean).
 */
public class GspFsx06021RequestBean implements Serializable {
}
