package com.iflytek.sparkaicompanion.speech.utils

/**
 * Marks a stream of synthesized audio: START before its first chunk, END after its last.
 */
enum class TtsEventStatus {
    START,
    END
}
