package com.iflytek.sparkaicompanion.speech.tts

import com.iflytek.sparkaicompanion.speech.engine.SmartWebSocketHelper
import com.iflytek.sparkaicompanion.speech.engine.TtsResultCallback
import com.iflytek.sparkaicompanion.speech.tts.model.SmartTtsParams
import com.iflytek.sparkaicompanion.speech.utils.AudioPlayer
import unnamed.SpeechTtsParams

/**
 * Smart synthesis: each text is one SmartTtsParams request over SmartWebSocketHelper to params.url,
 * asking for raw PCM at the player's rate.
 */
class SmartTtsStrategy(private val params: SpeechTtsParams) : BaseTtsStrategy() {
    override fun request(text: String, callback: TtsResultCallback): Request {
        val ttsParams = SmartTtsParams(
            business = SmartTtsParams.Business(
                aue = "raw",
                auf = "audio/L16;rate=${AudioPlayer.SAMPLE_RATE}",
                vcn = params.vcn,
                pitch = params.pitch,
                speed = params.speed
            ),
            common = SmartTtsParams.Common(appId = params.appId),
            ttsData = SmartTtsParams.Data(status = 2, text = text)
        )
        val helper = SmartWebSocketHelper(params.url, ttsParams, callback)
        helper.start()
        return Request { helper.close() }
    }
}
