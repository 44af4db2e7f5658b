/*
 * Runs one streaming TTS synthesis over a WebSocket and relays results to a TtsResultCallback on
 * the main thread. start opens the socket with the shared OkHttp client and sends the serialized
 * params. Each text frame is parsed as a SmartTtsResultEntity: Base64 audio is decoded and
 * delivered, status 2 signals completion, and a nonzero code or an unparsable frame becomes an
 * error. close cancels the socket, and open, closing, closed and failure events are forwarded as
 * they arrive.
 */
package com.iflytek.sparkaicompanion.speech.engine

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.iflytek.sparkaicompanion.speech.tts.model.SmartTtsParams
import com.iflytek.sparkaicompanion.speech.tts.model.SmartTtsResultEntity
import com.iflytek.sparkaicompanion.speech.utils.Base64
import com.iflytek.sparkaicompanion.speech.utils.gson
import com.iflytek.sparkaicompanion.speech.utils.toJson
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class SmartWebSocketHelper(
    val url: String,
    val params: SmartTtsParams,
    val resultCallback: TtsResultCallback,
) : WebSocketListener() {

    private var mWebSocket: WebSocket? = null
    private var mMainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * The text as given in the params before start may replace it, kept so error messages can show
     * what was being synthesized.
     */
    private var tempText: String = ""

    companion object {
        private const val TAG = "SmartWebSocketHelper"
    }

    private fun parseResultInfo(info: String?) {
        runCatching {
            val result = gson.fromJson(info, SmartTtsResultEntity::class.java)
            // Only code 0 counts as success. A null entity makes result.code throw, and the outer
            // runCatching turns that into the parse-failure error.
            if (result.code != null && result.code == 0) {
                // 正确
                if (result.ttsData != null && result.ttsData?.status != null && result.ttsData?.status == 0) {

                } else {

                    // Frames whose status is not 0 may carry audio. An empty string is skipped;
                    // otherwise the decoded bytes go to onResult.
                    result.ttsData?.audio?.let{ audio ->
                        if (!TextUtils.isEmpty(audio)) {
                            val data = Base64.fromBase64(audio)
                            runOnMainThread {
                                resultCallback.onResult(data)
                            }
                        }
                    }
                    // Status 2 marks the final frame, so onComplete is queued after that frame's
                    // audio.
                    if (result.ttsData != null && result.ttsData?.status != null && result.ttsData?.status == 2) {

                        runOnMainThread { resultCallback.onComplete() }
                    }
                }
            } else {
                //错误
                runOnMainThread {
                    // code and sid are concatenated as text, so missing values show up as "null".
                    resultCallback.onError("发生错误，错误码为：" + result?.code + "==本次请求的sid为：" + result?.sid + "===>" + tempText)
                }
            }
        }.getOrElse {
            runOnMainThread {
                resultCallback.onError("合成解析失败")
            }
        }
    }

    /**
     * cancel drops the connection at once without a close handshake. Nulling the field makes
     * repeated calls no-ops.
     */
    fun close() {
        if (mWebSocket == null) return
        mWebSocket?.cancel()
        mWebSocket = null
    }

    /**
     * Runs inline when already on the main looper and posts otherwise. If the handler is null it
     * runs on the calling thread. OkHttp delivers listener events off the main thread, hence the
     * hop.
     */
    private fun runOnMainThread(runnable: Runnable) {
        mMainHandler?.run {
            if (looper == Looper.myLooper()) {
                runnable.run()
            } else {
                post(runnable)
            }
        } ?: run {
            runnable.run()
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        runOnMainThread { resultCallback.onClose() }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        runOnMainThread { resultCallback.onClose() }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        runOnMainThread { resultCallback.onError(t.message.orEmpty()) }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        parseResultInfo(text)
    }


    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        runOnMainThread { resultCallback.onOpen() }
    }

    /**
     * The socket is created before the text check. OkHttp queues the send until the connection
     * opens, so the adjusted params are what goes out.
     */
    fun start() {
        val request = Request.Builder().url(url).build()
        mWebSocket = OkHttpClientHelper.client.newWebSocket(request, this)
        tempText = params.ttsData?.text.orEmpty()
        // Empty or missing text is replaced with the Base64 of a single space so the request still
        // carries text. If ttsData is null, nothing is set.
        if (tempText.isEmpty()) {
            params.ttsData?.text = Base64.toBase64(" ".toByteArray())
        }
        mWebSocket?.send(params.toJson())
    }
}
