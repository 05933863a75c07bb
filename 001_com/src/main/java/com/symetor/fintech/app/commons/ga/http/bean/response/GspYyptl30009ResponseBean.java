package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYyptl30009ResponseBean).
 */
public class GspYyptl30009ResponseBean implements Serializable {
}
