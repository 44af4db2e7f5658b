/*
 * Shared HTTP layer for speech. One lazily built OkHttpClient carries HeaderInterceptor and
 * 30-second timeouts, and the WebSocket TTS helper reuses it. ttsSign fills the voice name into
 * the sign URL and sends a GET with the token header. It reports exactly one outcome on OkHttp's
 * callback thread: success with the parsed TtsSignEntity, or failure.
 */
package com.iflytek.sparkaicompanion.speech.engine

import com.google.gson.reflect.TypeToken
import com.iflytek.sparkaicompanion.speech.tts.model.TtsSignEntity
import com.iflytek.sparkaicompanion.speech.utils.gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

object OkHttpClientHelper {

    private const val TIME_OUT = 30

    /**
     * Built on first access and then shared, so the interceptor and timeouts apply to every call
     * made through it; TIME_OUT is in seconds.
     */
    val client by lazy {
        OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .build()
    }

    /** The setting speech.tts.sign.url points the sign request at another server. */
    private val ttsSignUrl = System.getProperty("speech.tts.sign.url", "https://demo.service.example/companion/tts/auth/url/%s")

    fun ttsSign(vcn: String, token: String, success: (TtsSignEntity) -> Unit, failure: () -> Unit) {
        // The %s placeholder takes vcn, so vcn "abc" is spliced into the URL where %s stands.
        val url = String.format(ttsSignUrl, vcn)
        val request = Request.Builder()
            .url(url)
            .addHeader("token", token)
            .get()
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failure()
            }
            // A non-2xx status closes the unread response and fails. Otherwise any exception while
            // reading or parsing the body also ends in failure through getOrElse.
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    failure()
                    return
                }
                runCatching {
                    val bodyString = response.body?.string().orEmpty()
                    val root = JSONObject(bodyString)
                    // A missing code reads as -100 and fails the check below like any nonzero
                    // code. An absent data object becomes an empty string, which Gson turns into
                    // null, so that case fails too.
                    val code = root.optInt("code", -100)
                    val data = root.optJSONObject("data")?.toString().orEmpty()
                    val signEntity = runCatching {
                        gson.fromJson<TtsSignEntity>(data, object : TypeToken<TtsSignEntity>() {}.type)
                    }.getOrNull()
                    if (signEntity == null || code != 0) {
                        failure()
                        return
                    }
                    success(signEntity)
                }.getOrElse {
                    failure()
                }
            }
        })
    }
}
