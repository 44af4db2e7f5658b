/*
 * TTS callback variant whose completion carries the TtsParams and which adds a numeric TTS event
 * hook.
 */
package com.iflytek.sparkaicompanion.speech.engine

import com.iflytek.sparkaicompanion.speech.tts.model.TtsParams

interface TtsResultCallbackV2 {

    fun onResult(audioByte: ByteArray)

    fun onComplete(message: TtsParams?)

    fun onError(error: String)

    fun onOpen()

    fun onClose()

    fun onTtsEvent(status: Int)
}
