package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspGabj0001RequestBean).
 */
public class GspGabj0001RequestBean implements Serializable {
}
