package com.symetor.framework.security.base;

public class SimpleTitleActivity {
}
