/*
 * Tells whether a string holds any CJK ideograph, falling back to false if matching throws.
 */
@file:JvmName("ChineseDetector")

package com.syvonix.mop.contact.apis.text

import java.util.regex.Pattern

fun String.containsChinese(): Boolean {
    return try {
        Pattern.compile("[\u4e00-\u9fa5]").matcher(this).find()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
