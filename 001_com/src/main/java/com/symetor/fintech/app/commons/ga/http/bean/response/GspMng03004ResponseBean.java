package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspMng03004ResponseBean).
 */
public class GspMng03004ResponseBean implements Serializable {
}
