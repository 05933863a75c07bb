package com.symetor.fintech.app.productions.bjtga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Position of a banner indicator item.
 */
public class PositionData implements Serializable {
}
