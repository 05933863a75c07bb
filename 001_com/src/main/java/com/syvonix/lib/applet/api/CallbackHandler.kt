@file:JvmName("CallbackHandlerKt")

package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.f.domain.DomainCheckResult
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import org.json.JSONObject

/*
 * Result objects of applet API calls, in the mini-program convention {"errMsg": "<api>:ok"} or
 * {"errMsg": "<api>:fail <reason>"}, and the usual failures sent through an ICallback.
 */

fun apiOk(api: String?): JSONObject = JSONObject().put("errMsg", "$api:ok")

fun apiOkString(api: String?): String = apiOk(api).toString()

@JvmOverloads
fun apiFail(api: String?, msg: String? = null): JSONObject =
    JSONObject().put("errMsg", if (msg.isNullOrEmpty()) "$api:fail" else "$api:fail $msg")

@JvmOverloads
fun apiFailString(api: String?, msg: String? = null): String = apiFail(api, msg).toString()

/** Fails with [msg] as the whole errMsg. */
fun fail(callback: ICallback?, msg: String?) {
    callback?.onFail(JSONObject().put("errMsg", msg.orEmpty()))
}

@JvmName("failExt")
fun ICallback.fail(msg: String?) = fail(this, msg)

fun authDeny(callback: ICallback?, api: String?) {
    callback?.onFail(apiFail(api, "auth deny"))
}

@JvmName("authDenyExt")
fun ICallback.authDeny(api: String?) = authDeny(this, api)

fun userDeny(callback: ICallback?, api: String?) {
    callback?.onFail(apiFail(api, "user deny"))
}

fun invalidScope(callback: ICallback?, api: String?) {
    callback?.onFail(apiFail(api, "invalid scope"))
}

fun disabled(callback: ICallback?, api: String?) {
    callback?.onFail(apiFail(api, "disabled"))
}

/** The system permissions the user refused are named in the message. */
@JvmOverloads
fun unauthorized(callback: ICallback?, api: String?, deniedPermissions: Collection<String>? = null) {
    val detail = if (deniedPermissions.isNullOrEmpty()) "" else " ${deniedPermissions.joinToString(",")}"
    callback?.onFail(apiFail(api, "unauthorized$detail"))
}

fun unauthorized(callback: ICallback?, api: String?, deniedPermissions: Array<String>?) =
    unauthorized(callback, api, deniedPermissions?.toList())

@JvmName("unauthorizedExt")
fun ICallback.unauthorized(api: String?, deniedPermissions: Collection<String>? = null) =
    unauthorized(this, api, deniedPermissions)

@JvmName("unauthorizedArrayExt")
fun ICallback.unauthorized(api: String?, deniedPermissions: Array<String>?) =
    unauthorized(this, api, deniedPermissions)

/** The applet's own config forbids the authorization. */
fun disableAuthorized(callback: ICallback?, api: String?) {
    callback?.onFail(apiFail(api, "auth denied by applet config"))
}

@JvmName("disableAuthorizedExt")
fun ICallback.disableAuthorized(api: String?) = disableAuthorized(this, api)

fun illegalDomain(callback: ICallback?, url: String?) {
    callback?.onFail(JSONObject().put("errMsg", "url not in domain list: $url"))
}

fun illegalDomain(callback: ICallback?, api: String?, result: DomainCheckResult) {
    val reason = if (result.isBlacklisted()) "url in blacklist" else "url not in domain list"
    callback?.onFail(apiFail(api, reason))
}

@JvmName("illegalDomainExt")
fun ICallback.illegalDomain(api: String?, result: DomainCheckResult) = illegalDomain(this, api, result)

fun unknownHost(callback: ICallback?, msg: String?) {
    callback?.onFail(JSONObject().put("errMsg", "$msg unknown host"))
}

@JvmName("unknownHostExt")
fun ICallback.unknownHost(msg: String?) = unknownHost(this, msg)

/** Requests that must use the cellular network fail while no such network is up. */
fun ICallback.forceCellularNetworkError() {
    onFail(JSONObject().put("errMsg", "request:fail cellular network is not available"))
}

/** Hands an applet API callback to the host app, which answers through IAppletCallback. */
fun callbackDelegate(callback: ICallback): IAppletHandler.IAppletCallback =
    object : IAppletHandler.IAppletCallback {
        override fun onSuccess(result: JSONObject?) = callback.onSuccess(result)
        override fun onFailure() = callback.onFail()
        override fun onCancel() = callback.onCancel()
    }
