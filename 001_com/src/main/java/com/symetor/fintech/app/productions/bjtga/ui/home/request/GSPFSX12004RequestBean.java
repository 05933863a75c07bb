package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GSPFSX12004RequestBean).
 */
public class GSPFSX12004RequestBean implements Serializable {
}
