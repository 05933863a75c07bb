package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GspFsx11002ResponseBean).
 */
public class GspFsx11002ResponseBean implements Serializable {
}
