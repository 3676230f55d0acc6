/*
 * Encrypts a string with AES and returns Base64 text, and decrypts that text back. encrypt and
 * decrypt take the cipher transformation, key and IV as strings, using their encoded bytes as
 * given. encryptPWD and decryptPWD fix these to the CBC transformation with AES_KEY, so their
 * output round-trips only through the matching call.
 */
package com.selrito.jzjx.commonlib.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {

    const val AES_KEY = "YOUR_AES_KEY_16B"
    const val ALGORITHM_ECB = "AES/ECB/PKCS5Padding"
    const val ALGORITHM_CBC = "AES/CBC/PKCS5Padding"

    /**
     * Any failure, such as a key that is not 16, 24 or 32 bytes, is caught and returns an empty
     * string instead of throwing.
     */
    fun encrypt(sSrc: String, algorithm: String, sKey: String, iv: String): String {
        return try {
            val cipher = Cipher.getInstance(algorithm)
            val raw: ByteArray = sKey.encodeToByteArray()
            val skeySpec = SecretKeySpec(raw, "AES")
            val ivParameterSpec = IvParameterSpec(iv.encodeToByteArray())
            // Only transformations containing CBC use the IV; ECB ignores the spec built above.
            if (algorithm.contains("CBC")) {
                //使用CBC模式，需要一个向量iv，可增加加密算法的强度
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec)
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
            }
            val encrypted = cipher.doFinal(sSrc.encodeToByteArray())
            Base64.encodeToString(encrypted, Base64.NO_WRAP)

        } catch (e: Throwable) {
            ""
        }

    }

    /**
     * Unlike encrypt, this throws on a bad key, bad Base64 or a padding mismatch.
     */
    fun decrypt(sSrc: String, algorithm: String, sKey: String, iv: String): String {
        val raw: ByteArray = sKey.encodeToByteArray()
        val skeySpec = SecretKeySpec(raw, "AES")
        val cipher = Cipher.getInstance(algorithm)
        val ivParameterSpec = IvParameterSpec(iv.encodeToByteArray())
        if (algorithm.contains("CBC")) {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)
        } else {
            cipher.init(Cipher.DECRYPT_MODE, skeySpec)
        }
        val encrypted1: ByteArray = Base64.decode(sSrc, Base64.DEFAULT)
        val original = cipher.doFinal(encrypted1)
        return String(original, Charsets.UTF_8)
    }

    fun encryptPWD(password: String): String {
        // AES_KEY serves as both key and IV, so its bytes must be exactly 16 long.
        return encrypt(password, ALGORITHM_CBC, AES_KEY, AES_KEY)
    }

    fun decryptPWD(code: String): String {
        return decrypt(code, ALGORITHM_CBC, AES_KEY, AES_KEY)
    }

}
