/*
 * Shared thread pool for the background work that doAsync submits.
 */
package com.syvonix.lib.applet.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 后台线程池
 * SCHEDULED：按指定频率、循环执行某个任务，或者延迟一个时长后执行任务
 */
object BackgroundExecutor {

    /**
     * The pool has twice as many threads as there are processors.
     */
    private var executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)

    fun <T> submit(task: () -> T): Future<T> {
        return executor.submit(task)
    }
}
