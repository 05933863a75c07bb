package com.symetor.fintech.app.productions.bjtga.storage.constants;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * User data handed to the H5 pages.
 */
public class UserDatasBean implements Serializable {
}
