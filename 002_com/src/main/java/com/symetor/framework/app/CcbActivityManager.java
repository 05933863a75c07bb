package com.symetor.framework.app;

public class CcbActivityManager {
}
