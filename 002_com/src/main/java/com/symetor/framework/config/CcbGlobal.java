package com.symetor.framework.config;

public class CcbGlobal {
}
