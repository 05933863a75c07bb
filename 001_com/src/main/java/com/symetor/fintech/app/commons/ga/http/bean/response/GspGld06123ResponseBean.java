package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspGld06123ResponseBean).
 */
public class GspGld06123ResponseBean implements Serializable {
}
