package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypthl51102ResponseBean).
 */
public class GspYypthl51102ResponseBean implements Serializable {
}
