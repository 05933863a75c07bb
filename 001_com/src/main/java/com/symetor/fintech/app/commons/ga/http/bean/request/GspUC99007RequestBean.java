package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspUC99007RequestBean).
 */
public class GspUC99007RequestBean implements Serializable {
}
