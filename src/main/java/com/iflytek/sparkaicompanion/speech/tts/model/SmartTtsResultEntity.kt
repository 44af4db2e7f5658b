/*
 * Maps a speech synthesis response with Gson, with code, message and sid at the top and the data
 * key read into ttsData. Because every parameter has a default, Kotlin adds a no-arg constructor,
 * so keys missing from the JSON keep these defaults.
 */
package com.iflytek.sparkaicompanion.speech.tts.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 语音合成结果
 *
 */
@Keep
data class SmartTtsResultEntity(
    @SerializedName("code") var code: Int? = 0,
    @SerializedName("data") var ttsData: Data? = Data(),
    @SerializedName("message") var message: String? = "",
    @SerializedName("sid") var sid: String? = "",
) {
    /**
     * Audio is held as a String, and status defaults to 0 when absent.
     */
    @Keep
    data class Data(
        @SerializedName("audio") var audio: String? = "",
        @SerializedName("ced") var ced: String? = "",
        @SerializedName("speex") var speex: Speex? = Speex(),
        @SerializedName("spell") var spell: String? = "",
        @SerializedName("status") var status: Int? = 0
    )

    @Keep
    data class Speex(
        @SerializedName("from") var from: String? = "",
        @SerializedName("level") var level: String? = "",
        @SerializedName("to") var to: String? = ""
    )
}
