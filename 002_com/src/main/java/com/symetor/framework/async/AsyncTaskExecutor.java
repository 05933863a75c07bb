package com.symetor.framework.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行 {@link AsyncTask} 的线程池.
 */
public class AsyncTaskExecutor {

    private static final AsyncTaskExecutor INSTANCE = new AsyncTaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AsyncTaskExecutor() {
    }

    public static AsyncTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(AsyncTask<?> task) {
        executor.execute(task);
    }
}
