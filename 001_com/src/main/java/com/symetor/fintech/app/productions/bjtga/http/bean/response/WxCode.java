package com.symetor.fintech.app.productions.bjtga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * The WeChat login code posted on the event bus.
 */
public class WxCode implements Serializable {
}
