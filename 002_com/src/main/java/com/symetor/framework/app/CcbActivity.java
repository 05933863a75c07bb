package com.symetor.framework.app;

public class CcbActivity {
}
