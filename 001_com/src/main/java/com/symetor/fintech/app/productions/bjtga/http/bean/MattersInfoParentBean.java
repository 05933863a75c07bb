package com.symetor.fintech.app.productions.bjtga.http.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * A service item as the service catalogue and the "open a service" chain pass it on.
 */
public class MattersInfoParentBean implements Serializable {
}
