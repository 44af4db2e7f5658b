/*
 * Routes host-API text-to-speech calls to one of two paths and sends their playback events back to
 * Flutter. The one-shot path is ttsStrategy: start creates it and textToSpeech drives it. The
 * streaming path is vcTtsStrategy, a PersonifyTtsStrategy created on the first streamed chunk.
 * That strategy captures the token and uid stored by init at that moment, so init has to run
 * before streaming starts. Both paths send events and play results to flutterApi on the main
 * thread, and stop halts both.
 */
package com.iflytek.sparkaicompanion.speech.pigeon

import android.os.Handler
import android.os.Looper

import com.iflytek.sparkaicompanion.speech.engine.SpeechTtsResultListener
import com.iflytek.sparkaicompanion.speech.tts.PersonifyTtsStrategy
import com.iflytek.sparkaicompanion.speech.tts.SmartTtsStrategy
import com.iflytek.sparkaicompanion.speech.tts.TtsSpeechStrategy
import com.iflytek.sparkaicompanion.speech.tts.VoiceConversationTtsStrategy

import unnamed.SpeechFlutterApi
import unnamed.SpeechHostApi
import unnamed.SpeechTtsInit
import unnamed.SpeechTtsParams
import unnamed.SpeechTtsResultEvent
import unnamed.SpeechTtsStatus
import unnamed.SpeechTtsType
import unnamed.SpeechVcTtsParams

class SpeechHostApiImpl(private val flutterApi: SpeechFlutterApi) : SpeechHostApi {

    private var mMainHandler: Handler? = null
    private var ttsStrategy: TtsSpeechStrategy? = null
    private var vcTtsStrategy: PersonifyTtsStrategy? = null
    private var authToken: String = ""
    private var uid: String = ""

    /**
     * Runs the runnable inline when already on the main looper and posts it there otherwise, so
     * flutterApi is always called on the main thread.
     */
    private fun runOnMainThread(runnable: Runnable) {
        if (mMainHandler == null) {
            mMainHandler = Handler(Looper.getMainLooper())
        }
        mMainHandler?.let {
            if (it.looper == Looper.myLooper()) {
                runnable.run()
            } else {
                it.post(runnable)
            }
        } ?: runnable.run()
    }

    override fun destroy() {
        this.ttsStrategy?.destroy()
        this.vcTtsStrategy?.destroy()
        // The next streamed chunk makes a fresh strategy, with the token and uid of that time.
        this.vcTtsStrategy = null
    }

    override fun init(init: SpeechTtsInit) {
        this.authToken = init.token
        this.uid = init.uid
    }

    override fun pausePlay() {
        this.vcTtsStrategy?.pause()
    }

    override fun resumePlay() {
        this.vcTtsStrategy?.resume()
    }

    override fun start(params: SpeechTtsParams) {
        // The old strategy loses its listener before it is destroyed, so nothing it reports while
        // shutting down reaches Flutter.
        this.ttsStrategy?.let {
            it.setOnPlayListener(null)
            it.destroy()
        }

        // Every type other than SMART falls through to VoiceConversationTtsStrategy.
        this.ttsStrategy = if (params.type == SpeechTtsType.SMART) {
            // 智能语音
            SmartTtsStrategy(params)
        } else {
            // vc语音
            VoiceConversationTtsStrategy(params)
        }
    }

    override fun stop() {
        this.ttsStrategy?.stop()
        this.vcTtsStrategy?.stop()
    }

    override fun streamingTextComplete() {
        this.vcTtsStrategy?.setTextComplete()
    }

    override fun streamingTextToSpeech(params: SpeechVcTtsParams, status: SpeechTtsStatus) {
        // Created lazily: the first chunk after construction or destroy builds, starts and wires
        // the strategy, and later chunks reuse it.
        if (this.vcTtsStrategy == null) {
            this.vcTtsStrategy = PersonifyTtsStrategy()
            // start comes first because it stores the token and uid that appendTextToSpeech puts
            // into each request, and it gives the strategy a fresh queue.
            this.vcTtsStrategy!!.start(this.authToken, this.uid)
            this.vcTtsStrategy!!.setOnPlayListener(object : SpeechTtsResultListener {
                override fun onEvent(status: Int) {
                    super.onEvent(status)
                    runOnMainThread(Runnable {
                        flutterApi.onSpeechEvent(status.toLong()) {}
                    })
                }

                override fun onPlay(playStatus: SpeechTtsResultEvent) {
                    runOnMainThread(Runnable {
                        flutterApi.onSpeechResult(playStatus) {}
                    })
                }
            })
        }

        // Runs for every chunk, including the one that just created the strategy.
        this.vcTtsStrategy?.appendTextToSpeech(params, status)
    }

    override fun textToSpeech(text: String, status: SpeechTtsStatus) {
        // The listener is replaced on each call. If start has never run, ttsStrategy is null, so
        // both calls do nothing and the text is dropped.
        this.ttsStrategy?.setOnPlayListener(object : SpeechTtsResultListener {
            override fun onEvent(status: Int) {
                super.onEvent(status)
                runOnMainThread(Runnable {
                    flutterApi.onSpeechEvent(status.toLong()) {}
                })
            }

            override fun onPlay(playStatus: SpeechTtsResultEvent) {
                runOnMainThread(Runnable {
                    flutterApi.onSpeechResult(playStatus) {}
                })
            }
        })

        this.ttsStrategy?.textToSpeech(text, status)
    }
}
