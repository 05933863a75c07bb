package com.syvonix.lib.applet.rest.model

import android.util.Base64
import com.google.gson.JsonParser
import com.syvonix.lib.applet.modules.common.gSon
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * An answer the store sends encrypted (`encryptServerData` stores): [encryptData] is the Base64 of
 * the AES-encrypted JSON `{"uuid": ..., "data": {...}}`, keyed with the store's SDK secret that
 * the caller passes in.
 */
class EncryptInfo<T>(val encryptData: String? = null) {

    /** The decrypted payload: the request id it answers and its data. */
    class DecryptedInfo<T>(val uuid: String?, val data: T?)

    /** Decrypts with [sdkSecret] and reads the data as [cls]; null when it does not decrypt or parse. */
    fun decryptInfo(sdkSecret: String, cls: Class<T>): DecryptedInfo<T>? {
        val json = aesDecrypt(encryptData, sdkSecret) ?: return null
        return try {
            val obj = JsonParser.parseString(json).asJsonObject
            val uuid = obj.get("uuid")?.takeIf { it.isJsonPrimitive }?.asString
            val data = obj.get("data")?.let { gSon.fromJson(it, cls) }
            DecryptedInfo(uuid, data)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * AES (ECB, PKCS5 padding) decryption of Base64 [content] with the caller's [key] (16, 24 or
         * 32 bytes of UTF-8); null when the key does not fit or the content does not decrypt.
         */
        @JvmStatic
        fun aesDecrypt(content: String?, key: String?): String? {
            if (content.isNullOrBlank() || key == null) return null
            val keyBytes = key.toByteArray(Charsets.UTF_8)
            if (keyBytes.size != 16 && keyBytes.size != 24 && keyBytes.size != 32) return null
            return try {
                val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"))
                String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), Charsets.UTF_8)
            } catch (e: Exception) {
                null
            }
        }

    }
}
