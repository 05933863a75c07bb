package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspHeZwb00030RequestBean).
 */
public class GspHeZwb00030RequestBean implements Serializable {
}
