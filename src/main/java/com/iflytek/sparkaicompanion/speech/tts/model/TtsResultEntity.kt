package com.iflytek.sparkaicompanion.speech.tts.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 语音合成结果 (TtsParams frames)
 */
@Keep
data class TtsResultEntity(
    @SerializedName("header") var header: Header? = Header(),
    @SerializedName("payload") var payload: Payload? = Payload()
) {
    /**
     * code and status stay null when a frame leaves them out.
     */
    @Keep
    data class Header(
        @SerializedName("code") var code: Int? = null,
        @SerializedName("message") var message: String? = "",
        @SerializedName("sid") var sid: String? = "",
        @SerializedName("status") var status: Int? = null
    )

    @Keep
    data class Payload(
        @SerializedName("audio") var audio: Audio? = Audio()
    )

    @Keep
    data class Audio(
        @SerializedName("audio") var audio: String? = "",
        @SerializedName("encoding") var encoding: String? = "",
        @SerializedName("sample_rate") var sampleRate: Int? = 0,
        @SerializedName("seq") var seq: Int? = 0,
        @SerializedName("status") var status: Int? = 0
    )
}
