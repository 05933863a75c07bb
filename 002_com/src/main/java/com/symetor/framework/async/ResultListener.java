package com.symetor.framework.async;

public interface ResultListener<T> {
}
