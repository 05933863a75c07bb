package com.symetor.framework.transaction;

public class RunUiThreadResultListener<T> {
}
