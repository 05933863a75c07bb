package com.symetor.fintech.app.productions.bjtga.ui.user.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * A row of the location-data disclosure list.
 */
public class LoactionInfoBean implements Serializable {
}
