/*
 * Typed receiver for doAsync task blocks, built around a WeakReference.
 */
package com.syvonix.lib.applet.util

import java.lang.ref.WeakReference

class WeakHolder<out T>(weakRef: WeakReference<T>)
