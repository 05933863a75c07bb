package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (EspHeElms0021RequestBean).
 */
public class EspHeElms0021RequestBean implements Serializable {
}
