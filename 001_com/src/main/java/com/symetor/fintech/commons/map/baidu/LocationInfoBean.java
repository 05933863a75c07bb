package com.symetor.fintech.commons.map.baidu;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * A device location fix: coordinates and address parts.
 */
public class LocationInfoBean implements Serializable {
}
