package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspHePingJia00009RequestBean).
 */
public class GspHePingJia00009RequestBean implements Serializable {
}
