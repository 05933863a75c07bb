package com.symetor.framework.security.openservice.bean;

public class OpenSuccessCustomInfoBean {
}
