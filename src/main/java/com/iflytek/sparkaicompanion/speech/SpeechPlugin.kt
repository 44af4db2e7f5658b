/*
 * Flutter plugin that binds the speech host API to the engine's messenger. On attach it builds the
 * Flutter-side callback channel, wraps it in SpeechHostApiImpl, registers that as the handler and
 * publishes the application context. On detach it destroys the implementation and unregisters the
 * handler by passing null.
 */
package com.iflytek.sparkaicompanion.speech

import android.content.Context
import com.iflytek.sparkaicompanion.speech.pigeon.SpeechHostApiImpl
import io.flutter.embedding.engine.plugins.FlutterPlugin
import unnamed.SpeechFlutterApi
import unnamed.SpeechHostApi

/**
 * Top-level so other speech code can reach a context; it stays null until a plugin attaches.
 */
var speechApplicationContext: Context? = null

class SpeechPlugin : FlutterPlugin {

    private var hostApi: SpeechHostApiImpl? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val api = SpeechFlutterApi(flutterPluginBinding.binaryMessenger)
        hostApi = SpeechHostApiImpl(api)
        SpeechHostApi.setUp(flutterPluginBinding.binaryMessenger, hostApi)
        speechApplicationContext = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        hostApi?.destroy()
        SpeechHostApi.setUp(binding.binaryMessenger, null)
    }
}
