package com.syvonix.mop.contact.apis.text

/** Tells whether a text contains Chinese (CJK unified ideograph) characters. */
object ChineseDetector {
    @JvmStatic
    fun containsChinese(text: String?): Boolean =
        text?.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN } == true
}
