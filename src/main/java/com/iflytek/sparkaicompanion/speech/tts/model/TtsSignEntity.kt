package com.iflytek.sparkaicompanion.speech.tts.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The sign endpoint's data: the app id for the frames and the signed WebSocket URL.
 */
@Keep
data class TtsSignEntity(
    @SerializedName("appId") var appId: String? = "",
    @SerializedName("authUrl") var authUrl: String? = ""
)
