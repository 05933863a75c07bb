package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GmlWeb10021ResponseBean).
 */
public class GmlWeb10021ResponseBean implements Serializable {
}
