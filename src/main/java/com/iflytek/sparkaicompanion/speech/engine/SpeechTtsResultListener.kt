/*
 * TTS playback listener: only onPlay is required, while onVolume and onEvent default to no-ops.
 */
package com.iflytek.sparkaicompanion.speech.engine

import unnamed.SpeechTtsResultEvent

interface SpeechTtsResultListener {
    fun onPlay(status: SpeechTtsResultEvent)
    fun onVolume(volume: Int) {}
    fun onEvent(status: Int) {}
}
