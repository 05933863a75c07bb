package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspYypthl10010ResponseBean).
 */
public class GspYypthl10010ResponseBean implements Serializable {
}
