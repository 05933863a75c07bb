package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspFsx03010SearchRequestBean).
 */
public class GspFsx03010SearchRequestBean implements Serializable {
}
