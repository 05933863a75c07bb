package com.symetor.framework.util;

public class CcbUtils {
}
