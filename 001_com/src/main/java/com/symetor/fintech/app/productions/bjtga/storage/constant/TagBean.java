package com.symetor.fintech.app.productions.bjtga.storage.constant;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * An interest tag of the user.
 */
public class TagBean implements Serializable {
}
