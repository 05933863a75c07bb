package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GmlWeb10002RequestBean).
 */
public class GmlWeb10002RequestBean implements Serializable {
}
