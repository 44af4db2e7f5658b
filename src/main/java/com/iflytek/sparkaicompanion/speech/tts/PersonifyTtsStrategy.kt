/*
 * Streams text chunks to a WebSocket synthesis service and plays the audio that comes back.
 * appendTextToSpeech wraps each chunk as a TtsParams and queues it, and a BEGIN chunk also opens a
 * new WebSocketHelperV2. Once that socket opens, messageRunnable sends one queued chunk every 30
 * ms on the main handler. Returned audio goes straight to AudioPlayer, whose play and stop changes
 * reach ttsCallback as PLAY or END. ttsComplete marks whether a reply is in progress: the first
 * chunk sets it false, while setTextComplete, stop, destroy and errors set it true.
 */
package com.iflytek.sparkaicompanion.speech.tts

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.iflytek.sparkaicompanion.speech.engine.SpeechTtsResultListener
import com.iflytek.sparkaicompanion.speech.engine.TtsResultCallbackV2
import com.iflytek.sparkaicompanion.speech.engine.WebSocketHelperV2
import com.iflytek.sparkaicompanion.speech.tts.model.TtsParams
import com.iflytek.sparkaicompanion.speech.utils.AudioPlayer
import com.iflytek.sparkaicompanion.speech.utils.AudioPlayerResultListener
import com.iflytek.sparkaicompanion.speech.utils.Base64
import com.iflytek.sparkaicompanion.speech.utils.TtsEventStatus

import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.text.Charsets

import unnamed.SpeechTtsResultEvent
import unnamed.SpeechTtsStatus
import unnamed.SpeechVcTtsParams

class PersonifyTtsStrategy {
    private val TAG = "PersonifyTtsStrategy"
    private var ttsCallback: SpeechTtsResultListener? = null
    private var webSocketHelper: WebSocketHelperV2? = null
    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only non-null lists are ever assigned here. start replaces the list, which drops any chunks
     * that were never sent.
     */
    private var messageQueue: LinkedList<TtsParams>? = LinkedList()
    private lateinit var audioPlayer: AudioPlayer
    @Volatile
    private var ttsStatus: SpeechTtsStatus = SpeechTtsStatus.BEGIN
    /**
     * Starts true, so the first chunk of a reply switches the player to START.
     */
    private var ttsComplete = AtomicBoolean(true)

    private var authToken = ""
    private var uid = ""

    init {
        initAudioPlayer()
    }

    private val messageRunnable: Runnable = object : Runnable {
        override fun run() {
            // Sends at most one chunk per tick, so ten queued chunks take about 300 ms to go out.
            // An empty queue still reschedules, so the pump keeps running until the handler's
            // callbacks are removed.
            messageQueue?.let { queue ->
                queue.poll()?.let { params ->
                    // 发送消息
                    textToSpeech(params)
                }
                mainHandler.postDelayed(this, 30L)
            }
        }
    }

    private val ttsResultListener: TtsResultCallbackV2 = object : TtsResultCallbackV2 {
        override fun onOpen() {
            // The pump starts only once the socket opens, so chunks appended before that wait in
            // the queue. A pump still running from an earlier stream is replaced, not doubled.
            mainHandler.removeCallbacks(messageRunnable)
            mainHandler.post(messageRunnable)
        }

        override fun onResult(audioByte: ByteArray) {
            // Each audio frame is handed to the player as soon as it arrives; nothing is buffered
            // here.
            audioPlayer.playAudio(audioByte)
        }

        override fun onComplete(message: TtsParams?) {
            Log.d(
                TAG,
                "${Thread.currentThread().id}==onComplete: 合成返回状态 ${message?.header?.status}"
            )
            Log.d(
                TAG,
                "${message?.header?.status}==ttsComplete: ${ttsComplete.get()}"
            )
            // The last frame's audio has reached the player; when the text was completed before
            // it, the player ends after that audio.
            if (ttsComplete.get()) audioPlayer.changeTtsEventStatus(TtsEventStatus.END)
        }

        override fun onError(error: String) {
            // 语音合成错误
            Log.d(TAG, "onError: $error")
            onSpeechError()
        }

        override fun onClose() {
        }

        override fun onTtsEvent(event: Int) {
            // 语音播放事件
            mainHandler.post {
                ttsCallback?.onEvent(event)
            }
        }
    }

    private fun initAudioPlayer() {
        audioPlayer = AudioPlayer()
        audioPlayer.setAudioPlayerCallback(object : AudioPlayerResultListener {
            override fun onPlay(playStatus: Boolean) {
                Log.d(TAG, "audioPlayerCallback: $playStatus")
                // A true status maps to PLAY and a false one to END.
                ttsCallback?.onPlay(if (playStatus) SpeechTtsResultEvent.PLAY else SpeechTtsResultEvent.END)
            }

        })
    }

    @Synchronized
    private fun onSpeechError() {
        ttsComplete.set(true)
        ttsCallback?.onPlay(SpeechTtsResultEvent.ERROR)
        ttsStatus = SpeechTtsStatus.BEGIN
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun textToSpeech(ttsParams: TtsParams) {
        Log.d(TAG, "textToSpeech: $ttsParams")
        // Nothing is sent while no socket exists, for example after stop.
        webSocketHelper?.sendMessage(ttsParams)
    }

    /**
     * The status ordinal goes into both the header and the payload. The text is sent as Base64 of
     * its UTF-8 bytes, and the audio format fixed below is the same for every chunk.
     */
    fun appendTextToSpeech(params: SpeechVcTtsParams, status: SpeechTtsStatus) {
        Log.d(
            TAG, "=============> textToSpeech: ${params.text}\n" +
                    "status==>${status.ordinal}"
        )
        // 设置合成参数
        val ttsParams = TtsParams(
            header = TtsParams.Header(status = status.ordinal, uid = this.uid),
            parameter = TtsParams.Parameter(
                tts = TtsParams.Tts(
                    vcn = params.vcn,
                    pitch = params.pitch,
                    emotion = params.emotion,
                    speed = params.speed,
                    audio = TtsParams.Audio(encoding = "raw", frameSize = 640, sampleRate = 24000)
                )
            ),
            payload = TtsParams.Payload(
                text = TtsParams.Text(
                    status = status.ordinal,
                    text = Base64.toBase64(params.text.toByteArray(Charsets.UTF_8))
                )
            )
        )

        Log.d(
            TAG,
            "${Thread.currentThread().id}==tts入参 status==>${ttsParams.header?.status}"
        )
        // The chunk is queued before any socket is made, so a BEGIN chunk is already waiting when
        // onOpen starts the pump.
        messageQueue?.offer(ttsParams)

        ttsStatus = status
        // Each BEGIN chunk closes the earlier socket and signs a new one for this vcn and token;
        // the pump only starts again when that socket reports onOpen.
        if (ttsStatus == SpeechTtsStatus.BEGIN) {
            webSocketHelper?.close()
            webSocketHelper = WebSocketHelperV2(params.vcn, this.authToken, ttsResultListener)
            webSocketHelper?.authSign()
        }
        // Only the first chunk after a completed reply switches the player to START; later chunks
        // of the same reply leave the player alone.
        if (ttsComplete.get()) {
            ttsComplete.set(false)
            audioPlayer.changeTtsEventStatus(TtsEventStatus.START)
        }
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        ttsComplete.set(true)
        // The player is destroyed, and only init creates one, so the host throws this instance
        // away after destroy.
        audioPlayer.destroy()
        ttsStatus = SpeechTtsStatus.BEGIN
        messageQueue?.clear()
        webSocketHelper?.close()
        webSocketHelper = null
        mainHandler.removeCallbacksAndMessages(null)
        Log.d(TAG, "我被关闭了==>$this")
    }

    /**
     * 暂停语音播报
     */
    fun pause() {
        audioPlayer.pause()
    }


    /**
     * 重启语音播报
     */
    fun resume() {
        audioPlayer.resume()
    }

    fun setOnPlayListener(listener: SpeechTtsResultListener?) {
        this.ttsCallback = listener
    }

    /**
     * Chunks that are queued but not yet sent are still sent by the pump, so the reply's end is
     * spoken; stop() is what discards them.
     */
    fun setTextComplete() {
        this.ttsComplete.set(true)
        Log.d(TAG, "ttsComplete: ${ttsComplete.get()}")
        // The player gets END now and again from onComplete when the last frame arrives.
        audioPlayer.changeTtsEventStatus(TtsEventStatus.END)
    }

    fun start(authToken: String, uid: String) {
        this.authToken = authToken
        this.uid = uid
        messageQueue = LinkedList()
    }

    /**
     * 停止语音播报
     */
    fun stop() {
        this.ttsComplete.set(true)
        messageQueue?.clear()
        webSocketHelper?.close()
        webSocketHelper = null
        // Unlike destroy, this only stops the player, so the next BEGIN chunk can start a new
        // reply on the same instance.
        audioPlayer.stop()
        ttsStatus = SpeechTtsStatus.BEGIN
        mainHandler.removeCallbacksAndMessages(null)
    }

}
