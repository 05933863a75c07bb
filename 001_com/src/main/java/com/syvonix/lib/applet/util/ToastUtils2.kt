/*
 * Context extensions that create, show and return a short toast from a string resource or text.
 */
package com.syvonix.lib.applet.util

import android.content.Context
import android.widget.Toast

fun Context.toast(
    textResourceId: Int
): Toast = Toast.makeText(this, textResourceId, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(
    message: CharSequence
): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
