package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc30003ResponseBean).
 */
public class GspUc30003ResponseBean implements Serializable {
}
