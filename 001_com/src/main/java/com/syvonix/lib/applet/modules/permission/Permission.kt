@file:JvmName("PermissionKt")

package com.syvonix.lib.applet.modules.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.syvonix.lib.applet.main.holder.AppContextHolder

/** True when the app holds [permission]. */
fun Context.isPermissionGranted(permission: String): Boolean =
    checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

/**
 * One request for runtime permissions. [go] asks the user for the missing ones (unless the SDK
 * config forbids requests: then onDisallowByApplet runs) and reports onGranted or onDenied with
 * the permissions refused.
 */
class PermissionRequest internal constructor(
    private val activity: Activity,
    private val permissions: Array<out String>
) {
    private var granted: (() -> Unit)? = null
    private var denied: ((Array<String>) -> Unit)? = null
    private var disallowed: (() -> Unit)? = null
    private var neverAskAgain: (() -> Unit)? = null

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun onDenied(block: (Array<String>) -> Unit) = apply { denied = block }

    fun onDisallowByApplet(block: () -> Unit) = apply { disallowed = block }

    internal fun onNeverAskAgain(block: (() -> Unit)?) = apply { neverAskAgain = block }

    fun go() {
        val missing = permissions.filter { !activity.isPermissionGranted(it) }
        when {
            missing.isEmpty() -> granted?.invoke()
            AppContextHolder.finAppConfig.isDisableRequestPermissions -> disallowed?.invoke() ?: denied?.invoke(missing.toTypedArray())
            else -> PermissionFragment.request(activity, missing.toTypedArray()) { refused, permanently ->
                when {
                    refused.isEmpty() -> granted?.invoke()
                    permanently && neverAskAgain != null -> neverAskAgain?.invoke()
                    else -> denied?.invoke(refused)
                }
            }
        }
    }
}

@JvmName("askForPermissionsExt")
fun Activity.askForPermissions(vararg permissions: String): PermissionRequest = PermissionRequest(this, permissions)

fun askForPermissions(activity: Activity, vararg permissions: String): PermissionRequest =
    PermissionRequest(activity, permissions)

/**
 * Makes sure [permissions] are granted, then runs [goon]. A refusal runs
 * [onDeniedWithApplicationDetails] when given, else [onDenied] with the refused permissions; a
 * permanent refusal ("don't ask again") runs [onNeverAskAgain] when given.
 */
@JvmOverloads
fun Activity.checkPermissions(
    permissions: Array<String>,
    goon: () -> Unit,
    onDeniedWithApplicationDetails: (() -> Unit)? = null,
    onDenied: ((Array<String>) -> Unit)? = null,
    onNeverAskAgain: (() -> Unit)? = null
) {
    PermissionRequest(this, permissions)
        .onGranted(goon)
        .onDenied { refused -> onDeniedWithApplicationDetails?.invoke() ?: onDenied?.invoke(refused) }
        .onDisallowByApplet { onNeverAskAgain?.invoke() ?: onDenied?.invoke(permissions) }
        .onNeverAskAgain(onNeverAskAgain)
        .go()
}

/** A headless fragment that asks for permissions and reports the answer once. */
@Suppress("DEPRECATION")
class PermissionFragment : Fragment() {
    private var pending: Array<String> = emptyArray()
    private var result: ((Array<String>, Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (result == null) {
            remove()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(pending, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val refused = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        val permanently = refused.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                refused.none { shouldShowRequestPermissionRationale(it) }
        val callback = result
        result = null
        remove()
        callback?.invoke(refused.toTypedArray(), permanently)
    }

    private fun remove() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_CODE = 0x5A17

        internal fun request(activity: Activity, permissions: Array<String>, result: (Array<String>, Boolean) -> Unit) {
            val fragment = PermissionFragment().apply {
                pending = permissions
                this.result = result
            }
            activity.fragmentManager.beginTransaction().add(fragment, "fin_applet_permission").commitAllowingStateLoss()
        }
    }
}

/** True when the app holds every one of [permissions]. */
fun isPermissionGranted(context: Context, vararg permissions: String): Boolean =
    permissions.all { context.isPermissionGranted(it) }
