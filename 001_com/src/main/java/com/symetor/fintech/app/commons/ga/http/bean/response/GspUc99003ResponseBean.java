package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc99003ResponseBean).
 */
public class GspUc99003ResponseBean implements Serializable {
}
