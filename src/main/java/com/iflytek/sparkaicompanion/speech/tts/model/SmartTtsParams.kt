/*
 * Request body for smart speech synthesis, built from nested Gson-mapped objects under the JSON
 * keys business, common and data. Every field has a default, so the no-arg constructor yields a
 * complete object in which appId, vcn and text start empty.
 */
package com.iflytek.sparkaicompanion.speech.tts.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Smart 智能语音合成参数
 *
 */
@Keep
data class SmartTtsParams(
    @SerializedName("business") var business: Business? = Business(),
    @SerializedName("common") var common: Common? = Common(),
    @SerializedName("data") var ttsData: Data? = Data()
) {
    /**
     * Pitch and speed default to 50 as Long and volume to 50 as Int, but all serialize as plain
     * JSON numbers.
     */
    @Keep
    data class Business(
        @SerializedName("aue") var aue: String? = "opus-wb",
        @SerializedName("auf") var auf: String? = "audio/L16;rate=16000",
        @SerializedName("ent") var ent: String? = "xtts",
        @SerializedName("pitch") var pitch: Long? = 50,
        @SerializedName("speed") var speed: Long? = 50,
        @SerializedName("tte") var tte: String? = "UTF8",
        @SerializedName("vcn") var vcn: String? = "",
        @SerializedName("volume") var volume: Int? = 50
    )

    @Keep
    data class Common(
        @SerializedName("app_id") var appId: String? = ""
    )

    /**
     * Status defaults to 2. The outer property is named ttsData but is written under the key data.
     */
    @Keep
    data class Data(
        @SerializedName("status") var status: Int? = 2,
        @SerializedName("text") var text: String? = ""
    )
}
