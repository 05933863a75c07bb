package com.symetor.framework.async;

public class AsyncTask<T> {
}
