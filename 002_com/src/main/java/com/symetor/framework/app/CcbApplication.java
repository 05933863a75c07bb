package com.symetor.framework.app;

public class CcbApplication {
}
