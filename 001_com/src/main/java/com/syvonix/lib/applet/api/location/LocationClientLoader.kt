/*
 * Finds and builds an optional location plugin at runtime through reflection, so this code
 * compiles without the plugin classes. There are two routes: constructing the plugin's
 * LocationClient directly, or calling static check and factory methods on LocationUtils. The
 * availability checks return false instead of throwing. The two creation functions throw when the
 * class or member is absent, so callers should run the matching check first.
 */
package com.syvonix.lib.applet.api.location

import android.content.Context
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback

/**
 * True when LocationClient can be loaded; only ClassNotFoundException counts as absence.
 */
fun isLocationClientAvailable(): Boolean {
    val className = "com.syvonix.mop.plugins.modules.location.LocationClient"
    return try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}

/**
 * Calls the static no-argument isImplementationLocationSdk. A missing class or method gives false,
 * while any other reflection failure propagates.
 */
fun isLocationSdkImplemented(): Boolean {
    val className = "com.syvonix.mop.plugins.maps.location.LocationUtils"
    val methodName = "isImplementationLocationSdk"
    var ret = false
    try {
        val clazz = Class.forName(className)
        val method = clazz.getDeclaredMethod(methodName)
        ret = method.invoke(null) as Boolean
    } catch (e: ClassNotFoundException) {} catch (e: NoSuchMethodException) {
    }
    return ret
}

fun instantiateLocationClient(
    context: Context,
    autoStart: Boolean,
    enableMap: Boolean,
    isOnce: Boolean,
    coordType: CoordType?,
    callback: LocationCallback
): ILocationClient {
    val className = "com.syvonix.mop.plugins.modules.location.LocationClient"
    val clazz = Class.forName(className)

    // Boolean::class.java is the primitive boolean type, so this matches only a constructor with
    // these parameter types in this order; any mismatch throws NoSuchMethodException.
    val constructor = clazz.getDeclaredConstructor(
        Context::class.java, Boolean::class.java,
        Boolean::class.java, Boolean::class.java,
        CoordType::class.java,
        LocationCallback::class.java
    )
    return constructor.newInstance(context, autoStart, enableMap, isOnce, coordType, callback)
            as ILocationClient
}

fun createLocationClientFromUtils(
    context: Context,
    autoStart: Boolean,
    enableMap: Boolean,
    isOnce: Boolean,
    coordType: CoordType?,
    callback: LocationCallback
): ILocationClient {
    val className = "com.syvonix.mop.plugins.maps.location.LocationUtils"
    val methodName = "createLocationClient"
    val clazz = Class.forName(className)

    val method = clazz.getDeclaredMethod(
        methodName, Context::class.java, Boolean::class.java,
        Boolean::class.java, Boolean::class.java,
        CoordType::class.java, LocationCallback::class.java
    )
    // A null receiver invokes the factory as a static method; the cast throws ClassCastException
    // if it returns anything other than an ILocationClient.
    return method.invoke(null, context, autoStart, enableMap, isOnce, coordType, callback)
            as ILocationClient
}
