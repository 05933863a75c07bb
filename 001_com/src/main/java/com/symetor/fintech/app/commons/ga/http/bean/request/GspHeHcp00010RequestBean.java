package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspHeHcp00010RequestBean).
 */
public class GspHeHcp00010RequestBean implements Serializable {
}
