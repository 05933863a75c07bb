package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.os.Build
import com.google.gson.Gson

/** The Gson instance shared by the SDK. */
@get:JvmName("sharedGson")
val gSon: Gson by lazy { Gson() }

@Suppress("ObjectPropertyName")
@get:JvmName("sharedGsonAlias")
val GSon: Gson
    get() = gSon

fun getGSon(): Gson = gSon

/** The Android release, e.g. "14". */
fun getAndroidSystemVersion(): String = Build.VERSION.RELEASE

/** The permission a broadcast to the SDK's receivers must carry (declared by the app). */
fun Context.broadcastPermission(): String = "$packageName.permission.FIN_APPLET_BROADCAST"
