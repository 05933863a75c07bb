package com.symetor.fintech.app.productions.bjtga.ui.home.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspYypthl16018RequestBean).
 */
public class GspYypthl16018RequestBean implements Serializable {
}
