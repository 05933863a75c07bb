package com.symetor.framework.async;

public class AsyncTaskExecutor {
}
