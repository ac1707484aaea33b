/*
 * Holds an IV and ciphertext parsed from a URL-safe Base64 message, and decrypts them with AES in
 * CBC mode with PKCS5 padding using a key supplied by the caller.
 */
package com.garvozo.perspective.data

import java.nio.ByteBuffer

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptedPayload(private val iv: ByteArray, private val encryptedData: ByteArray) {
    companion object {
        // Message layout: IV length as an int, the IV bytes, then the encrypted data
        fun parse(message: String): EncryptedPayload {
            return message
                .decodeBase64Url()
                .run(ByteBuffer::wrap)
                .run {
                    val ivLength = int
                    // ByteBuffer reads the length big-endian. A negative or oversized value fails
                    // here with IllegalArgumentException before any array is allocated.
                    require(ivLength in 0..remaining()) { "Invalid IV length" }
                    val iv = ByteArray(ivLength).also(::get)
                    val data = ByteArray(remaining()).also(::get)
                    EncryptedPayload(iv, data)
                }
        }
    }

    // Returns the decrypted bytes Base64 URL-encoded
    fun decrypt(key: ByteArray): String {
        val secretKey = SecretKeySpec(key, "AES")
        // init throws on a key or IV of invalid length, and doFinal throws when the padding is
        // invalid, which a wrong key usually causes.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
        }
        val decrypted = cipher.doFinal(encryptedData)
        return decrypted.encodeBase64Url()
    }
}
