package com.iflytek.sparkaicompanion.speech.tts

import com.iflytek.sparkaicompanion.speech.engine.TtsResultCallback
import com.iflytek.sparkaicompanion.speech.engine.VcWebSocketHelper
import com.iflytek.sparkaicompanion.speech.tts.model.TtsParams
import com.iflytek.sparkaicompanion.speech.utils.AudioPlayer
import unnamed.SpeechTtsParams

/**
 * Voice-conversation synthesis: each text is one whole TtsParams request (status 2) over
 * VcWebSocketHelper to params.url, with the voice, pitch, speed and emotion given.
 */
class VoiceConversationTtsStrategy(private val params: SpeechTtsParams) : BaseTtsStrategy() {
    override fun request(text: String, callback: TtsResultCallback): Request {
        val ttsParams = TtsParams(
            header = TtsParams.Header(appId = params.appId, status = 2),
            parameter = TtsParams.Parameter(
                tts = TtsParams.Tts(
                    vcn = params.vcn,
                    pitch = params.pitch,
                    emotion = params.emotion,
                    speed = params.speed,
                    audio = TtsParams.Audio(encoding = "raw", frameSize = 640, sampleRate = AudioPlayer.SAMPLE_RATE)
                )
            ),
            payload = TtsParams.Payload(text = TtsParams.Text(status = 2, text = text))
        )
        val helper = VcWebSocketHelper(params.url, ttsParams, callback)
        helper.start()
        return Request { helper.close() }
    }
}
