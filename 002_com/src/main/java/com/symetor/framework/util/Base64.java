package com.symetor.framework.util;

public class Base64 {
}
