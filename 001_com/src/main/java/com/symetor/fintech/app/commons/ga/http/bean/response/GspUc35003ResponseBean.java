package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspUc35003ResponseBean).
 */
public class GspUc35003ResponseBean implements Serializable {
}
