package com.iflytek.sparkaicompanion.speech.utils

interface AudioPlayerResultListener {
    /**
     * true when a stream starts playing, false when all audio of an ended stream has played.
     */
    fun onPlay(playStatus: Boolean)
}
