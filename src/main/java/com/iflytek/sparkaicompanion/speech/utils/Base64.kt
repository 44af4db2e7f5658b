package com.iflytek.sparkaicompanion.speech.utils

/**
 * Base64 without line breaks, as the synthesis frames carry it.
 */
object Base64 {
    fun toBase64(bytes: ByteArray): String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)

    fun fromBase64(text: String): ByteArray = android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
}
