/*
 * Receives streamed TTS audio chunks and connection lifecycle events from synthesis.
 */
package com.iflytek.sparkaicompanion.speech.engine

interface TtsResultCallback {

    fun onResult(audioByte: ByteArray)

    fun onComplete()

    fun onError(error: String)

    fun onOpen()

    fun onClose()
}
