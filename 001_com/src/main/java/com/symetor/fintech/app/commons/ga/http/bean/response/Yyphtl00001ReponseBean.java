package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (Yyphtl00001ReponseBean).
 */
public class Yyphtl00001ReponseBean implements Serializable {
}
