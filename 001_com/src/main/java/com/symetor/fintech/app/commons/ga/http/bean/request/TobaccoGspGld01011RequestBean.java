package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (TobaccoGspGld01011RequestBean).
 */
public class TobaccoGspGld01011RequestBean implements Serializable {
}
