package com.iflytek.sparkaicompanion.speech.tts

import com.iflytek.sparkaicompanion.speech.engine.SpeechTtsResultListener
import com.iflytek.sparkaicompanion.speech.engine.TtsResultCallback
import com.iflytek.sparkaicompanion.speech.utils.AudioPlayer
import com.iflytek.sparkaicompanion.speech.utils.AudioPlayerResultListener
import com.iflytek.sparkaicompanion.speech.utils.Base64
import com.iflytek.sparkaicompanion.speech.utils.TtsEventStatus
import unnamed.SpeechTtsResultEvent
import unnamed.SpeechTtsStatus

/**
 * What the one-request strategies share: each text is one synthesis request whose audio plays
 * through AudioPlayer; PLAY when the audio starts, END when all requested texts have played,
 * ERROR when a request fails, as PersonifyTtsStrategy reports them.
 */
abstract class BaseTtsStrategy : TtsSpeechStrategy {
    private var ttsCallback: SpeechTtsResultListener? = null
    private val audioPlayer = AudioPlayer()
    private val requests = mutableListOf<Request>()

    /** A running request: its close. */
    protected fun interface Request {
        fun close()
    }

    init {
        audioPlayer.setAudioPlayerCallback(object : AudioPlayerResultListener {
            override fun onPlay(playStatus: Boolean) {
                ttsCallback?.onPlay(if (playStatus) SpeechTtsResultEvent.PLAY else SpeechTtsResultEvent.END)
            }
        })
    }

    /** Starts the synthesis of the Base64 UTF-8 text, reporting to callback on the main thread. */
    protected abstract fun request(text: String, callback: TtsResultCallback): Request

    override fun setOnPlayListener(listener: SpeechTtsResultListener?) {
        ttsCallback = listener
    }

    override fun textToSpeech(text: String, status: SpeechTtsStatus) {
        if (status == SpeechTtsStatus.BEGIN) {
            stop()
        }
        if (requests.isEmpty()) {
            audioPlayer.changeTtsEventStatus(TtsEventStatus.START)
        }
        lateinit var request: Request
        request = request(Base64.toBase64(text.toByteArray(Charsets.UTF_8)), object : TtsResultCallback {
            override fun onResult(audioByte: ByteArray) {
                audioPlayer.playAudio(audioByte)
            }

            override fun onComplete() {
                finish(request)
            }

            override fun onError(error: String) {
                if (requests.contains(request)) {
                    stop()
                    ttsCallback?.onPlay(SpeechTtsResultEvent.ERROR)
                }
            }

            override fun onOpen() {
            }

            override fun onClose() {
            }
        })
        requests.add(request)
    }

    private fun finish(request: Request) {
        request.close()
        if (requests.remove(request) && requests.isEmpty()) {
            audioPlayer.changeTtsEventStatus(TtsEventStatus.END)
        }
    }

    override fun stop() {
        requests.forEach { it.close() }
        requests.clear()
        audioPlayer.stop()
    }

    override fun destroy() {
        stop()
        audioPlayer.destroy()
    }
}
