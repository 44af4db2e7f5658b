package com.iflytek.sparkaicompanion.speech.tts

import com.iflytek.sparkaicompanion.speech.engine.SpeechTtsResultListener
import unnamed.SpeechTtsStatus

/**
 * One way of speaking a text, as SpeechHostApiImpl drives it.
 */
interface TtsSpeechStrategy {
    fun setOnPlayListener(listener: SpeechTtsResultListener?)

    /**
     * Speaks text; BEGIN starts a new utterance, CONTINUE and END queue behind the one playing.
     */
    fun textToSpeech(text: String, status: SpeechTtsStatus)

    fun stop()

    fun destroy()
}
