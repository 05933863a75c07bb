package com.symetor.fintech.app.productions.bjtga.ui.user.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * An entry of the "Mine" tab grid: icon and title.
 */
public class MineBean implements Serializable {
}
