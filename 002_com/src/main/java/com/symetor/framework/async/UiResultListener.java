package com.symetor.framework.async;

public class UiResultListener<T> {
}
