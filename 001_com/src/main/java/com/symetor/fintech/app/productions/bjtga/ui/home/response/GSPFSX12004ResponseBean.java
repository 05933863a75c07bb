package com.symetor.fintech.app.productions.bjtga.ui.home.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (GSPFSX12004ResponseBean).
 */
public class GSPFSX12004ResponseBean implements Serializable {
}
