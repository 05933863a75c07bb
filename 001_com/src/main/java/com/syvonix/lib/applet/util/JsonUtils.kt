/*
 * Extension and helper functions over org.json and Gson values. They cover empty checks, list and
 * int-array conversion, clamped color reads, and single-key lookups from a JSON string, logging
 * parse failures through FinAppTrace and returning defaults instead of throwing.
 */
package com.syvonix.lib.applet.util

import com.syvonix.lib.applet.client.FinAppTrace
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 包含一些Json相关的util方法
 */

fun JSONObject.isEmpty() = length() < 1

/**
 * Returns null only for a null receiver. An empty array yields an empty list, and an element is
 * added only when the cast to T does not give null.
 */
fun <T> JSONArray?.toList(): List<T>? {
    return if (this == null) {
        null
    } else {
        val arrayList = ArrayList<T>()
        if (length() >= 1) {
            for (i in 0 until length()) {
                (this[i] as? T)?.let { arrayList.add(it) }
            }
        }
        arrayList
    }
}

/**
 * Reads an int and clamps it into 0..255, so 300 becomes 255 and -5 becomes 0.
 */
fun JSONArray.getColorChannel(index: Int): Int = getInt(index).coerceAtLeast(0).coerceAtMost(255)

fun JSONObject.hasNonNullValueKeys(vararg keys: String): Boolean {
    if (keys.isEmpty()) return false
    return keys.all { has(it) && !isNull(it) }
}

fun JsonElement?.isJsonEmpty(): Boolean {
    if (this == null) {
        return true
    }

    if (this is JsonNull) {
        return true
    } else if (this is JsonArray) {
        if (this.size() == 0) {
            return true
        }
    } else if (this is JsonObject) {
        if (this.entrySet()?.size.orZero() == 0) {
            return true
        }
    } else if (this is JsonPrimitive) {
        // toString gives the JSON form, so an empty string primitive becomes two quote characters
        // and counts as non-empty.
        val content = this.toString()
        if (content.isBlank()) {
            return true
        }
    } else {
        return true
    }
    return false
}

/**
 * Returns defValue for blank input, unparsable JSON or a missing key.
 */
fun getStringValue(str: String?, key: String?, defValue: String?): String? {
    if (str.isNullOrBlank()) return defValue
    try {
        val jsonObject = JSONObject(str)
        return if (jsonObject.has(key)) {
            jsonObject.optString(key)
        } else defValue
    } catch (e: JSONException) {
        FinAppTrace.e("Json", "getStringValue exception, ${e.message}")
    }
    return defValue
}

fun getIntValue(str: String?, key: String?, defValue: Int): Int {
    if (str.isNullOrBlank()) return defValue
    try {
        val jsonObject = JSONObject(str)
        return if (jsonObject.has(key)) {
            // optInt yields 0, not defValue, when the key exists but its value is not numeric.
            jsonObject.optInt(key)
        } else defValue
    } catch (e: JSONException) {
        FinAppTrace.e("Json", "getIntValue exception, ${e.message}")
    }
    return defValue
}

fun String?.parseToIntArray(): IntArray {
    try {
        val arr = JSONArray(this)
        val size = arr.length()
        if (size > 0) {
            return IntArray(size) { arr.getInt(it) }
        }
    } catch (e: JSONException) {
        FinAppTrace.e("Json", "parseToIntArray $this exception, ${e.message}")
    }
    // An empty array or any parse failure gives a one-element array holding 0, so "[3,4]" gives
    // [3,4] but "[]" gives [0].
    return intArrayOf(0)
}
