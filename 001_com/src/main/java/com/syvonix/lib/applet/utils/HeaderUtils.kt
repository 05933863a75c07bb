package com.syvonix.lib.applet.utils

import org.json.JSONObject

/** Request headers given by applets. */
object HeaderUtils {
    object HeaderParser {
        /** The header object as a name → value map; non-string values are written as text. */
        @JvmStatic
        fun parse(header: JSONObject?): Map<String, String> {
            val map = LinkedHashMap<String, String>()
            header?.keys()?.forEach { key ->
                val value = header.opt(key)
                if (value != null && value != JSONObject.NULL) map[key] = value.toString()
            }
            return map
        }
    }
}
