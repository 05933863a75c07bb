package com.symetor.fintech.app.productions.bjtga.http.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Profile fields changed on the profile screen.
 */
public class UpdateMineInfo implements Serializable {
}
