/*
 * Runs text-to-speech over a WebSocket whose URL comes from a signing call. authSign asks
 * OkHttpClientHelper.ttsSign for an appId and auth URL and then opens the socket, and sendMessage
 * stamps that appId into the params and sends them as JSON. parseResultInfo handles incoming
 * frames, reporting errors, Base64-decoded audio, completion with the last sent params, and each
 * accepted frame's status through onTtsEvent. close marks the helper as closed by the caller,
 * which silences later socket failures and stops a pending sign from connecting. Callbacks reach
 * TtsResultCallbackV2 on the main thread.
 */
package com.iflytek.sparkaicompanion.speech.engine

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.iflytek.sparkaicompanion.speech.tts.model.TtsParams
import com.iflytek.sparkaicompanion.speech.tts.model.TtsResultEntity
import com.iflytek.sparkaicompanion.speech.utils.Base64
import com.iflytek.sparkaicompanion.speech.utils.gson
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class WebSocketHelperV2 (
    val ttsVcn: String,
    val authToken: String,
    val resultCallback: TtsResultCallbackV2
) : WebSocketListener() {

    companion object {
        private const val TAG = "WebSocketHelper"
    }

    private var mWebSocket: WebSocket? = null
    /**
     * Holds the last params passed to sendMessage, which are handed back in onComplete.
     */
    private var message: TtsParams? = null
    private var appId: String = ""
    private var mMainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Set only by close and never cleared, so a closed helper stays closed.
     */
    private var isPassiveClose = false
    private var tempText:String =""

    /**
     * 将响应结果转换
     */
    private fun parseResultInfo(text: String) {
        runCatching {
            // 解析结果
            val response = gson.fromJson(text, TtsResultEntity::class.java)
            // 识别异常
            if (response.header?.code == null || response.header?.code != 0) {
                runOnMainThread {
                    resultCallback.onError(
                        "发生错误，错误码为：${response?.header?.code}" +
                                "==本次请求的sid为：${response?.header?.sid}"+
                                "===>$tempText"
                    )
                }
                return
            }

            // A missing status becomes -1, which still passes the status != 0 check and is
            // reported to onTtsEvent.
            val status = response.header?.status ?: -1

            var audio: String?
            if (status != 0) {
                // For example, a frame with code 0, status 2 and audio queues onResult with the
                // decoded bytes, then onComplete(message), then onTtsEvent(2), in that order.
                audio = response.payload?.audio?.audio
                if (audio == null) audio = ""
                if (!TextUtils.isEmpty(audio)) {
                    val decode = Base64.fromBase64(audio)
                    runOnMainThread {
                        resultCallback.onResult(decode)
                    }
                }

                val responseStatus = response.header?.status
                if (responseStatus != null && responseStatus == 2) {
                    runOnMainThread {
                        resultCallback.onComplete(this.message)
                    }
                }
            }
            // Runs for every frame that passed the code check, including status 0 frames whose
            // audio is never read.
            runOnMainThread {
                resultCallback.onTtsEvent(status)
            }
        }.onFailure {
            runOnMainThread {
                resultCallback.onError("合成解析失败")
            }
        }
    }

    private fun runOnMainThread(runnable: Runnable) {
        mMainHandler?.let {
            if (it.looper == Looper.myLooper()){
                runnable.run()
            } else {
                it.post(runnable)
            }
        } ?: runnable.run()
    }

    private fun sendText(tts: TtsParams?) {
        if (tts == null) return
        val result = gson.toJson(tts)
        // Nothing is sent while mWebSocket is null, that is, before authSign's success callback
        // has run or after close.
        mWebSocket?.send(result)
    }

    fun authSign() {
        OkHttpClientHelper.ttsSign(ttsVcn,authToken,{
            // A helper closed while the sign was pending opens no socket.
            if (isPassiveClose) return@ttsSign
            // appId is set only here, so sendMessage has to follow a successful sign for the
            // header to carry it.
            appId = it.appId.orEmpty()
            val request = Request.Builder().url(it.authUrl.toString()).build()
            mWebSocket = OkHttpClientHelper.client.newWebSocket(request, this)
        },{
            // A failed sign reports a fixed message, and no socket is opened.
            runOnMainThread {
                resultCallback.onError("鉴权失败")
            }
        })
    }

    /**
     * 断开连接
     */
    fun close() {
        // Set before cancel, so the onFailure that follows a local close is not reported as an
        // error, and before the null check, so a pending sign opens no socket.
        isPassiveClose = true
        if (mWebSocket == null) return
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
            // The flag is read when the posted runnable runs, not when the failure arrives.
            if (!isPassiveClose) {
                resultCallback.onError(t.message ?: "")
            }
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

    fun sendMessage(ttsParams: TtsParams?) {
        // Captures the caller's text before the empty case below is replaced, for use in error
        // messages.
        tempText = ttsParams?.payload?.text?.text.orEmpty()
        this.message = ttsParams
        // The params object is changed in place, so the caller's instance gains the appId and,
        // when its text is empty, the replacement text.
        this.message?.header?.appId = appId
        if (ttsParams?.payload?.text?.text.isNullOrEmpty()){
            ttsParams?.payload?.text?.text = Base64.toBase64(" ".toByteArray(Charsets.UTF_8))
        }

        sendText(this.message)

    }
}
