package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspYypth130014RequestBean).
 */
public class GspYypth130014RequestBean implements Serializable {
}
