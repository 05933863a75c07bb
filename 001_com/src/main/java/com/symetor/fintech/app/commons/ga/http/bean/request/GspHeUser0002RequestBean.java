package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspHeUser0002RequestBean).
 */
public class GspHeUser0002RequestBean implements Serializable {
}
