package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspGabj0001ResponseBean).
 */
public class GspGabj0001ResponseBean implements Serializable {
}
