package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspHeBeiZwb00030RequestBean).
 */
public class GspHeBeiZwb00030RequestBean implements Serializable {
}
