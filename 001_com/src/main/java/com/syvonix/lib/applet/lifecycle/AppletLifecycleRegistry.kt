package com.syvonix.lib.applet.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList
import androidx.lifecycle.Lifecycle as AndroidLifecycle

/**
 * The lifecycle of an applet screen. The screen reports each step with [handleLifecycleEvent];
 * observers (androidx DefaultLifecycleObserver / LifecycleEventObserver, or the SDK's
 * [SimpleLifecycleObserver] and [PlayerLifecycleObserver]) hear of it in order of registration.
 */
class AppletLifecycleRegistry(private val owner: LifecycleOwner) : AndroidLifecycle() {

    private val observers = CopyOnWriteArrayList<androidx.lifecycle.LifecycleObserver>()
    private var state = AndroidLifecycle.State.INITIALIZED

    override val currentState: AndroidLifecycle.State
        get() = state

    override fun addObserver(observer: androidx.lifecycle.LifecycleObserver) {
        if (observer !in observers) observers += observer
    }

    override fun removeObserver(observer: androidx.lifecycle.LifecycleObserver) {
        observers.remove(observer)
    }

    fun handleLifecycleEvent(event: AndroidLifecycle.Event) {
        state = event.targetState
        observers.forEach { dispatch(it, event) }
        if (event == AndroidLifecycle.Event.ON_DESTROY) observers.clear()
    }

    private fun dispatch(observer: androidx.lifecycle.LifecycleObserver, event: AndroidLifecycle.Event) {
        when (observer) {
            is DefaultLifecycleObserver -> when (event) {
                AndroidLifecycle.Event.ON_CREATE -> observer.onCreate(owner)
                AndroidLifecycle.Event.ON_START -> observer.onStart(owner)
                AndroidLifecycle.Event.ON_RESUME -> observer.onResume(owner)
                AndroidLifecycle.Event.ON_PAUSE -> observer.onPause(owner)
                AndroidLifecycle.Event.ON_STOP -> observer.onStop(owner)
                AndroidLifecycle.Event.ON_DESTROY -> observer.onDestroy(owner)
                else -> Unit
            }
            is LifecycleEventObserver -> observer.onStateChanged(owner, event)
            is SimpleLifecycleObserver -> when (event) {
                AndroidLifecycle.Event.ON_CREATE -> observer.onCreate()
                AndroidLifecycle.Event.ON_START -> observer.onStart()
                AndroidLifecycle.Event.ON_RESUME -> observer.onResume()
                AndroidLifecycle.Event.ON_PAUSE -> observer.onPause()
                AndroidLifecycle.Event.ON_STOP -> observer.onStop()
                AndroidLifecycle.Event.ON_DESTROY -> observer.onDestroy()
                else -> Unit
            }
            is PlayerLifecycleObserver -> when (event) {
                AndroidLifecycle.Event.ON_RESUME -> observer.onResume()
                AndroidLifecycle.Event.ON_PAUSE -> observer.onPause()
                else -> Unit
            }
        }
    }
}
