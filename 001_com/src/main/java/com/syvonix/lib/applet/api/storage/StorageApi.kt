/*
 * Exposes the ten storage events to the mini-program bridge and forwards each one to a
 * StorageModuleHandler. Async events arrive through the callback overload of invoke, and sync
 * events through the overload that returns a string. Each overload routes only its own five names,
 * so an async name sent to the sync overload returns null, and a sync name sent to the callback
 * overload does nothing. The private wrappers pass their arguments through unchanged.
 */
package com.syvonix.lib.applet.api.storage

import android.content.Context

import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback

import org.json.JSONObject

class StorageApi(context: Context, private val apiListener: ApiDispatcher) : SyncApi(context) {
    /**
     * Lazy, so the handler reads the app id, builds the preference name and measures the store on
     * the first storage call rather than when StorageApi is built; this object is passed in so the
     * handler can build sync result strings.
     */
    private val storageModuleHandler: StorageModuleHandler by lazy {
        StorageModuleHandler(context, this, apiListener)
    }

    override fun apis(): Array<String> {
        return arrayOf("setStorage", "setStorageSync", "getStorage", "getStorageSync",
                "getStorageInfo", "getStorageInfoSync", "removeStorage", "removeStorageSync",
                "clearStorage", "clearStorageSync")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // An event that matches none of these five branches falls to else and never gets a
        // callback.
        when (event) {
            "clearStorage" -> clearStorage(event, callback)
            "getStorageInfo" -> getStorageInfo(event, callback)
            "getStorage" -> getStorage(event, param, callback)
            "removeStorage" -> removeStorage(event, param, callback)
            "setStorage" -> setStorage(event, param, callback)
            else -> { }
        }
    }

    override fun invoke(event: String, param: JSONObject): String? {
        // Returns the handler's JSON result string, or null for an event not routed here.
        return when (event) {
            "getStorageInfoSync" -> getStorageInfoSync(event)
            "getStorageSync" -> getStorageSync(event, param)
            "setStorageSync" -> setStorageSync(event, param)
            "clearStorageSync" -> clearStorageSync(event)
            "removeStorageSync" -> removeStorageSync(event, param)
            else -> null
        }
    }

    private fun setStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.setStorage(event, param, callback)
    }

    private fun setStorageSync(event: String, param: JSONObject): String? {
        return storageModuleHandler.setStorageSync(event, param)
    }

    private fun getStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.getStorage(event, param, callback)
    }

    private fun getStorageSync(event: String, param: JSONObject): String? {
        return storageModuleHandler.getStorageSync(event, param)
    }

    private fun removeStorage(event: String, param: JSONObject, callback: ICallback) {
        storageModuleHandler.removeStorage(event, param, callback)
    }

    private fun removeStorageSync(event: String, param: JSONObject): String? {
        return storageModuleHandler.removeStorageSync(event, param)
    }

    private fun clearStorage(event: String, callback: ICallback) {
        storageModuleHandler.clearStorage(event, callback)
    }

    private fun clearStorageSync(event: String): String? {
        return storageModuleHandler.clearStorageSync(event)
    }

    private fun getStorageInfo(event: String, callback: ICallback) {
        storageModuleHandler.getStorageInfo(event, callback)
    }

    private fun getStorageInfoSync(event: String): String? {
        return storageModuleHandler.getStorageInfoSync(event)
    }
}
