package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx06010ResponseBean).
 */
public class GspFsx06010ResponseBean implements Serializable {
}
