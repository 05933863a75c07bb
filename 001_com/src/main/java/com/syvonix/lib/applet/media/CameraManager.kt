/*
 * Keeps a stack of opened CameraWrapper instances and hands out one dynamic proxy that forwards
 * calls to whichever camera is on top. open pushes a new CameraWrapperImpl when the stack is empty
 * or when the top has another id, releasing that top first. close(cameraId) pops only a matching
 * camera that is previewing. Calling close on the proxy itself pops the top and resumes the camera
 * beneath. Listeners are stored per camera id and cleared when that camera closes. Any proxy call
 * other than close made before open throws IllegalStateException.
 */
package com.syvonix.lib.applet.media

import android.content.Context
import android.support.v4.util.SparseArrayCompat
import com.syvonix.lib.applet.client.FinAppTrace
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.LinkedList

/**
 * 摄像头管理
 *
 * 在cameraStack摄像头不为空时，代理摄像头的调用转发给cameraStack.peek()
 * */
object CameraManager {
    private val TAG = CameraManager::class.java.simpleName

    private val cameraStack: CameraStack = CameraStack()

    private val callbacks = SparseArrayCompat<LinkedList<CameraStateListener>>()
    /**
     * Because every call goes through CameraInvocationHandler, this single reference keeps
     * following whichever camera is currently on top.
     */
    internal val camera: CameraWrapper = Proxy.newProxyInstance(
        CameraWrapper::class.java.classLoader,
        arrayOf(CameraWrapper::class.java),
        CameraInvocationHandler
    ) as CameraWrapper

    fun getCamera(): CameraWrapper {
        return camera
    }

    fun <T> withCamera(block: (CameraWrapper) -> T): T {
        return block(getCamera())
    }

    fun isOpen(): Boolean {
        return !cameraStack.isEmpty()
    }

    fun open(cameraId: Int, context: Context): CameraWrapper {
        // 1、没有启动过任何摄像头
        if (cameraStack.isEmpty()) {
            // The first camera is pushed without notifying any listener.
            cameraStack.push(CameraWrapperImpl(cameraId, context))
        } else {
            // 2、启动了的摄像头不是要启动的摄像头
            val cameraOnTop = cameraStack.peek()
            if (cameraOnTop!!.getCameraId() != cameraId) {
                // The old top is only released, not popped, so it stays beneath the new camera and
                // a later proxy close can resume it.
                cameraOnTop.release()
                cameraStack.push(CameraWrapperImpl(cameraId, context))
                notifyListeners(cameraId) {
                    it.onOpened(cameraId)
                }
            } else {
                // 3、启动了的摄像头，正是要启动的摄像头
            }
        }
        return getCamera()
    }

    fun close(cameraId: Int): Boolean {
        val cameraOnTop = cameraStack.peek()
        // All three conditions must hold; otherwise the method returns false and neither the stack
        // nor the listeners change.
        val ret = cameraOnTop != null && cameraOnTop.getCameraId() == cameraId && cameraOnTop.isPreviewing()
        if (ret) {
            cameraOnTop!!.close()
            if (!cameraStack.isEmpty()) {
                cameraStack.pop()
            }
            notifyListeners(cameraId) {
                it.onClosed(cameraId)
            }
            // Cleared after notifying, so these listeners do not fire again for a later open of
            // the same id.
            listenersFor(cameraId).clear()
        }
        return ret
    }

    fun addListener(cameraId: Int, callback: CameraStateListener) {
        val callbacks = listenersFor(cameraId)
        // Adding the same listener twice has no effect.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Creates and stores an empty list on first request, so callers never receive null.
     */
    private fun listenersFor(cameraId: Int): LinkedList<CameraStateListener> {
        var callbacks: LinkedList<CameraStateListener>? = this.callbacks.get(cameraId)
        if (callbacks == null) {
            callbacks = LinkedList<CameraStateListener>()
            this.callbacks.put(cameraId, callbacks)
        }
        return callbacks!!
    }

    private fun notifyListeners(cameraId: Int, block: (CameraStateListener) -> Unit) {
        // Iterates over a copy, so a listener that adds or removes listeners during its callback
        // does not disturb the loop.
        ArrayList(listenersFor(cameraId)).forEach(block)
    }

    interface CameraStateListener {
        fun onOpened(cameraId: Int)
        fun onClosed(cameraId: Int)
        fun onError(cameraId: Int)
    }

    private object CameraInvocationHandler : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
            FinAppTrace.d(TAG, "onProxy method(${method.name})")
            // Matched by name, so any interface method called close lands here. The popped camera
            // is closed and its listener entry removed. The result is Unit when a camera remains
            // and null when the stack is now empty.
            if (method.name == "close") {
                cameraStack.pop()?.apply {
                    close()
                    listenersFor(getCameraId()).clear()
                    callbacks.remove(getCameraId())
                }

                return cameraStack.peek()?.run {
                    resumeCamera()
                    // The camera that is resumed reports onError to its own listeners.
                    notifyListeners(getCameraId()) { it.onError(getCameraId()) }
                    Unit
                }
            } else {
                return with(cameraStack.peek()) {
                    this ?: throw IllegalStateException("You must obtain a camera before use it.")
                }.run {
                    // Method.invoke is called without arguments when args is null or empty.
                    if (args.isNullOrEmpty()) {
                        method.invoke(this)
                    } else {
                        method.invoke(this, *args)
                    }
                }
            }
        }
    }

    /**
     * Index 0 is the top: push inserts at the front, and peek and pop read it, returning null when
     * the list is empty.
     */
    private class CameraStack {
        private val cameras = LinkedList<CameraWrapper>()

        fun push(camera: CameraWrapper) {
            cameras.add(0, camera)
        }

        fun peek(): CameraWrapper? {
            return if (cameras.isEmpty()) null else cameras.first
        }

        fun pop(): CameraWrapper? {
            return if (cameras.isEmpty()) null else cameras.removeAt(0)
        }

        fun isEmpty(): Boolean {
            return cameras.isEmpty()
        }
    }
}
