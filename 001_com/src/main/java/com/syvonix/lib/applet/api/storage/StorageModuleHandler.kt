/*
 * Keeps a mini-program's key-value storage in Android SharedPreferences, with one preferences file
 * per app id plus user id. Calls are answered in two styles: the callback methods report through
 * ICallback, and the Sync methods return a JSON string built by SyncApi. All methods share
 * currentSize, the estimated byte size of the stored map; init computes it, and writes, removes
 * and info calls refresh it. Writes are refused once currentSize reaches 10 MB, or when one key
 * plus its value exceeds 1 MB. Every method except the two clear methods first checks that a
 * preference name exists.
 */
package com.syvonix.lib.applet.api.storage

import android.content.Context

import com.syvonix.lib.applet.api.ApiDispatcher
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.util.orZero

import java.io.File

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * apiListener is not kept as a field; it is only read in init to build the preference name.
 */
internal class StorageModuleHandler(
    private val context: Context,
    private val syncApi: SyncApi,
    apiListener: ApiDispatcher
) {
    companion object {
        private const val TAG = "StorageModuleHandler"
        /**
         * Total store limit in bytes, compared against currentSize before each write.
         */
        private const val MAX_STORAGE_SIZE_10MB = 10 * 1024 * 1024L
        /**
         * Per-entry limit of 1,048,576 bytes, compared against the UTF-16 size of the key and
         * value together.
         */
        private const val MAX_KEY_STORAGE = 1024 * 1024
    }

    /**
     * Stays null when the app id is null or blank, which makes most calls fail early.
     */
    private var preferenceName: String? = null
    private var cacheFile: File? = null
    /**
     * Byte size of the whole map as measured by calculateSize, set straight to 0 by the clear
     * methods.
     */
    private var currentSize: Long = 0L

    init {
        val appId = apiListener.appConfig.appId
        val userId = apiListener.appContext.finAppConfig.userId ?: ""

        // The user id is appended, so the same app under different users gets separate files: app
        // id a1 with user u2 gives a1u2, and a missing user id gives just a1.
        if (!appId.isNullOrBlank()) {
            preferenceName = "%s".format(appId + userId)
        }
        // The starting size lets the write methods enforce the 10 MB cap from the very first call.
        currentSize = calculateSize(preferenceName)
    }
    /**
     * A missing key is reported as a failure with data not found, not as an empty value, because
     * contains is checked before getString.
     */
    fun getStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            fail(callback, "key is empty")
            return
        }

        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            if (!preferences.contains(key)) {
                callback.onFail(JSONObject().put("errMsg", "$event:fail data not found"))
                return
            }
            val result = preferences.getString(key, "")
            // dataType is always String, since every write stores data.toString().
            callback.onSuccess(JSONObject().put("data", result).put("dataType", "String"))
        } catch (e: JSONException) {
            FinAppTrace.e(TAG, "getStorage assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * Empties the whole preferences file, resets currentSize to 0 directly instead of measuring
     * again, and always reports success.
     */
    fun clearStorage(event: String, callback: ICallback) {
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().clear().apply()

        cacheFile?.delete();
        currentSize = 0
        callback.onSuccess(null)
    }

    fun getStorageInfo(event: String, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }

        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val keySet = preferences?.all?.keys
            val keys = JSONArray(keySet)
            val info = JSONObject()
            // Measures again here so the reported size reflects the store at this moment.
            currentSize = calculateSize(preferenceName)
            info.put("keys", keys)
                    .put("currentSize", currentSize / 1024) // 当前已使用的存储空间，单位 KB
                    .put("limitSize", 10 * 1024) // 限制的存储空间大小，单位 KB
            callback.onSuccess(info)
        } catch (e: JSONException) {
            FinAppTrace.e(TAG, "getStorageInfo assemble result exception!")
            callback.onFail()
        }
    }

    /**
     * Checks run in this order: preference name, total size, key, data, entry size. The first one
     * that fails ends the call without writing.
     */
    fun setStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }

        // Uses the size before this write, so a write accepted at 9.9 MB can lift the total past
        // 10 MB; every later write then fails until a remove or clear lowers it.
        if (currentSize >= MAX_STORAGE_SIZE_10MB) { // 当前缓存大于等于10MB时，不容许继续添加
            callback.onFail(JSONObject().put("errMsg", event + ":fail 所有数据存储上限为 10MB"))
            return
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            fail(callback, "key is empty")
            return
        }

        // org.json's opt returns JSONObject.NULL for an explicit JSON null, which passes this
        // check and is stored as the text null; only an absent data field fails here.
        val data = param.opt("data")
        if (data == null) {
            callback.onFail()
            return
        }

        // The UTF-16 encoder adds a 2-byte byte order mark and uses 2 bytes per BMP character, so
        // key k with data v gives 2 + 4 = 6 bytes, and the 1 MB limit allows about 524,287 BMP
        // characters.
        val dataSize = (key + data).toByteArray(Charsets.UTF_16).size
        FinAppTrace.d(TAG, "setStorage dataSize : $dataSize")
        if (dataSize > MAX_KEY_STORAGE) { // 单个缓存大于1MB时，不容许继续添加
            callback.onFail(JSONObject().put("errMsg", event + ":fail 单个key允许存储的最大数据长度为 1MB"))
            return
        }

        // Objects and arrays are stored as their JSON text through toString.
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putString(key, data.toString()).apply()
        // apply updates the in-memory map at once and writes to disk later, so the new size
        // already includes this entry.
        currentSize = calculateSize(preferenceName)
        FinAppTrace.d(TAG, "setStorage mCurSize : $currentSize")
        callback.onSuccess(null)
    }

    /**
     * Gives the same result as getStorageInfo, but the fields are added to SyncApi's success
     * object and returned as a string.
     */
    fun getStorageInfoSync(event: String): String {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }

        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val keySet = preferences?.all?.keys
            val keys = JSONArray(keySet)
            currentSize = calculateSize(preferenceName)
            return syncApi.getSuccessRes(event)
                    .put("keys", keys)
                    .put("currentSize", currentSize / 1024) // 当前已使用的存储空间，单位 KB
                    .put("limitSize", 10 * 1024).toString() // 限制的存储空间大小，单位 KB
        } catch (e: JSONException) {
            FinAppTrace.e(TAG, "getStorageInfo assemble result exception!")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Sync twin of setStorage, with the same checks in the same order; each failure returns a
     * message instead of calling back.
     */
    fun setStorageSync(event: String, param: JSONObject): String? {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }

        if (currentSize >= MAX_STORAGE_SIZE_10MB) { // 当前缓存大于等于10MB时，不容许继续添加
            return syncApi.getFailureRes(event, "所有数据存储上限为 10MB")
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is $key")
        }

        val data = param.opt("data")
        if (data == null) {
            return syncApi.getFailureRes(event, "data is $data")
        }

        val dataSize = (key + data).toByteArray(Charsets.UTF_16).size
        FinAppTrace.d(TAG, "setStorage dataSize : $dataSize")
        if (dataSize > MAX_KEY_STORAGE) { // 单个缓存大于1MB时，不容许继续添加
            return syncApi.getFailureRes(event, "单个key允许存储的最大数据长度为 1MB")
        }

        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().putString(key, data.toString()).apply()

        currentSize = calculateSize(preferenceName)
        FinAppTrace.d(TAG, "setStorageSync mCurSize : $currentSize")
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Sync twin of getStorage; a missing key yields a failure string with data not found.
     */
    fun getStorageSync(event: String, param: JSONObject): String? {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is $key")
        }

        try {
            val preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            if (!preferences.contains(key)) {
                return syncApi.getFailureRes(event, "data not found")
            }
            val result = preferences.getString(key, "")
            return syncApi.getSuccessRes(event).put("data", result).put("dataType", "String").toString()
        } catch (e: JSONException) {
            FinAppTrace.e(TAG, "getStorage assemble result exception!")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Replies with the previous value, or an empty string when the key was absent; removing an
     * absent key still succeeds.
     */
    fun removeStorage(event: String, param: JSONObject, callback: ICallback) {
        if (preferenceName.isNullOrBlank()) {
            callback.onFail()
            return
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            fail(callback, "key is empty")
            return
        }

        try {
            val prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val result = prefs.getString(key, "")
            prefs.edit().remove(key).apply()

            // The size is measured again after removal, so a store that hit 10 MB can accept
            // writes again.
            currentSize = calculateSize(preferenceName)
            callback.onSuccess(JSONObject().put("data", result))
        } catch (e: JSONException) {
            FinAppTrace.e(TAG, "removeStorage assemble result exception!")
            currentSize = calculateSize(preferenceName)
            callback.onFail()
        }
    }

    /**
     * Sync twin of removeStorage, returning the removed value under data.
     */
    fun removeStorageSync(event: String, param: JSONObject): String? {
        if (preferenceName.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "mPreferenceName is $preferenceName")
        }

        val key = param.optString("key")
        if (key.isNullOrBlank()) {
            return syncApi.getFailureRes(event, "key is $key")
        }

        try {
            val prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
            val result = prefs.getString(key, "")
            prefs.edit().remove(key).apply()

            currentSize = calculateSize(preferenceName)
            FinAppTrace.d(TAG, "removeStorageSync mCurSize : $currentSize")
            return syncApi.getSuccessRes(event).put("data", result).toString()
        } catch (e: JSONException) {
            FinAppTrace.e(TAG, "removeStorage assemble result exception!")
            currentSize = calculateSize(preferenceName)
            FinAppTrace.d(TAG, "removeStorageSync mCurSize : $currentSize")
            return syncApi.getFailureRes(event, e.localizedMessage)
        }
    }

    /**
     * Like clearStorage, this runs without the preference-name check and always returns success.
     */
    fun clearStorageSync(event: String): String? {
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().clear().apply()

        cacheFile?.delete()
        currentSize = 0
        return syncApi.getSuccessRes(event).toString()
    }

    /**
     * Estimates storage use by turning the whole map into its toString text and counting its
     * UTF-16 bytes, including the 2-byte byte order mark. Map punctuation is counted too, so {k=v}
     * measures 2 + 10 = 12 bytes.
     */
    private fun calculateSize(name: String?): Long {
        val sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        val allEntries = sharedPreferences.all
        val size = allEntries?.toString()?.toByteArray(Charsets.UTF_16)?.size
        return size.orZero().toLong()
    }
}
