/*
 * Streams one synthesis request over an OkHttp WebSocket and passes the server's frames to a
 * TtsResultCallback on the main thread. start opens the socket to the given url and sends the
 * params as JSON. parseResultInfo handles each text frame: a missing or nonzero header code
 * becomes onError, Base64 audio is decoded into onResult, and status 2 signals onComplete. Socket
 * lifecycle events map to onOpen, onClose and onError, and close cancels the socket.
 */
package com.iflytek.sparkaicompanion.speech.engine

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.iflytek.sparkaicompanion.speech.tts.model.TtsParams
import com.iflytek.sparkaicompanion.speech.tts.model.TtsResultEntity
import com.iflytek.sparkaicompanion.speech.utils.Base64
import com.iflytek.sparkaicompanion.speech.utils.gson
import com.iflytek.sparkaicompanion.speech.utils.toJson
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class VcWebSocketHelper(
    val url: String,
    val params: TtsParams,
    val resultCallback: TtsResultCallback
) : WebSocketListener() {

    companion object {
        private const val TAG = "VcWebSocketHelper"
    }

    private var mWebSocket: WebSocket? = null
    private var mMainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Holds the caller's original request text so that error messages can show it, even after
     * start replaces an empty text.
     */
    private var tempText:String =""

    private fun parseResultInfo(result: String) {
        runCatching {
            // 解析结果
            val response = gson.fromJson(result, TtsResultEntity::class.java)
            // 识别异常

            if (response.header?.code == null || response.header?.code != 0) {
                // A missing or nonzero header code ends handling of this frame: no audio or
                // completion is reported, only the error with the code, the sid and the original
                // text.
                runOnMainThread {
                    resultCallback.onError(
                        "发生错误，错误码为：${response?.header?.code}" +
                                "==本次请求的sid为：${response?.header?.sid}" +
                                "===>$tempText"
                    )
                }
                return
            }

            // 状态为 0 时不处理音频
            if (response.header?.status != 0) {
                // Frames with status 0 skip this block. For example, a frame with code 0, status 1
                // and audio reaches only onResult, while status 2 with audio gives onResult and
                // then onComplete.
                var data: String? = ""
                val audio = response.payload?.audio
                if (audio != null) {
                    data = audio.audio
                }
                if (!TextUtils.isEmpty(data)) {
                    val decode = Base64.fromBase64(data!!)
                    runOnMainThread {
                        resultCallback.onResult(decode)
                    }
                }

                val status = response.header!!.status
                if (status != null && status == 2) {
                    runOnMainThread {
                        resultCallback.onComplete()
                    }
                }
            }

        }.onFailure {
            // Malformed JSON or a decoding exception ends here with a fixed message instead of
            // escaping the listener callback.
            runOnMainThread {
                resultCallback.onError("合成解析失败")
            }
        }
    }

    /**
     * Runs inline when already on the main looper and posts otherwise. Posted runnables run in
     * post order, so onResult stays ahead of onComplete.
     */
    private fun runOnMainThread(runnable: Runnable) {
        if (mMainHandler != null) {
            if (mMainHandler!!.looper == Looper.myLooper()) {
                runnable.run()
            } else {
                mMainHandler!!.post(runnable)
            }
        } else {
            runnable.run()
        }
    }

    fun close() {
        if (mWebSocket == null) {
            return
        }
        mWebSocket?.cancel()
        mWebSocket = null
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        runOnMainThread {
            resultCallback.onClose()
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        runOnMainThread {
            resultCallback.onClose()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        runOnMainThread {
            resultCallback.onError(t.message ?: "")
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        parseResultInfo(text)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        runOnMainThread {
            resultCallback.onOpen()
        }
    }

    fun start() {
        val request: Request = Request.Builder().url(url).build()
        // The socket connects asynchronously, and OkHttp queues the send below until the
        // connection opens.
        mWebSocket = OkHttpClientHelper.client.newWebSocket(request, this)
        tempText = params.payload?.text?.text.orEmpty()
        // An empty or null text is replaced by the Base64 of a single space, so the request is not
        // sent with empty text. tempText already holds the original.
        if (params.payload?.text?.text.isNullOrEmpty()){
            params.payload?.text?.text = Base64.toBase64(" ".toByteArray(Charsets.UTF_8))
        }

        mWebSocket?.send(params.toJson())
    }
}
