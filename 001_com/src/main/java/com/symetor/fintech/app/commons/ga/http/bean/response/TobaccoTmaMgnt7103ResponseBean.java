package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (TobaccoTmaMgnt7103ResponseBean).
 */
public class TobaccoTmaMgnt7103ResponseBean implements Serializable {
}
