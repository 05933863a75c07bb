package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUc11035RequestBean).
 */
public class GspUc11035RequestBean implements Serializable {
}
