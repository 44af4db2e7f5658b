/*
 * Connects the "asr_helper_v2" Flutter method channel to the SpeechRecognizerManager singleton:
 * "listen", "stop" and "cancel" calls run on the main thread, and recognizer callbacks return to
 * Dart as "onSpeechResult", "onSpeechError" and "onVolumeChanged". onAttachedToEngine must run
 * first, because it creates both the channel and the main-thread handler that the other methods
 * use.
 */
package com.iflytek.spark.asr.plugin

import android.os.Handler
import android.os.Looper
import config.AudioFormat2
import config.VadConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import recognition.ResultListener
import app.speech.SpeechRecognizerManager

class AsrV2Plugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel: MethodChannel
  /**
   * Stays null until the plugin is attached, and runOnMainThread then runs work on the caller's
   * thread.
   */
  private var mainHandler: Handler? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "asr_helper_v2")
    channel.setMethodCallHandler(this)

    // 初始化主线程Handler
    mainHandler = Handler(Looper.getMainLooper())
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (call.method) {
      "listen" -> startListening(call, result)
      "stop" -> stopListening(result)
      "cancel" -> cancelListening(result)
      else -> result.notImplemented()
    }
  }


  /**
   * 确保在主线程执行
   */
  fun runOnMainThread(runnable: Runnable) {
    // When the caller is already on the main looper, the work runs at once; otherwise it is posted
    // to the main queue.
    mainHandler?.let { handler ->
      if (handler.looper == Looper.myLooper()) {
        runnable.run()
      } else {
        handler.post(runnable)
      }
    } ?: runnable.run()
  }

  private fun startListening(call: MethodCall, result: MethodChannel.Result) {
    // 确保在主线程执行
    runOnMainThread {
      // Any non-Map argument, including null, makes the cast give null and leads to the
      // INVALID_ARGUMENTS error below.
      val arguments = call.arguments as? Map<String, Any?>
      if (arguments != null) {
        // 设置结果监听器
        SpeechRecognizerManager.getInstance().setResultListener(object : ResultListener {
          override fun onResult(result: String?, isLast: Boolean, audioPath: String) {
            // Recognizer callbacks may arrive off the main thread, and Flutter channel calls have
            // to be made on the platform thread.
            runOnMainThread {
              // A null result is sent as an empty string, so Dart always receives a non-null
              // "text".
              channel.invokeMethod("onSpeechResult", mapOf(
                "text" to (result ?: ""),
                "isLast" to isLast,
                "audioPath" to audioPath
              ))
            }
          }

          override fun onError(errorCode: Int, errorMessage: String?) {
            runOnMainThread {
              // Unlike "text", a null errorMessage is passed to Dart unchanged.
              channel.invokeMethod("onSpeechError", mapOf(
                "errorCode" to errorCode,
                "errorMessage" to errorMessage
              ))
            }
          }


          override fun onBeginOfSpeech() {

          }

          fun onEndOfSpeech() {
          }

          override fun onVolumeChanged(volume: Float) {
            runOnMainThread {
              channel.invokeMethod("onVolumeChanged", mapOf("volume" to volume))
            }
          }
        })

        // 解析参数
        val bos = (arguments["bos"] as? Int) ?: 3000
        val eos = (arguments["eos"] as? Int) ?: 2000
        val audioFormat = (arguments["audioFormat"] as? Int) ?: 0

        // Missing or non-Int values fall back to bos 3000, eos 2000 and audioFormat 0. audioFormat
        // is an ordinal into AudioFormat2.values(), so it must be below that array's size.
        val speechConfig = VadConfig(
          foreVad = bos,
          endVad = eos,
          audioFormat = AudioFormat2.values()[audioFormat]
        )

        // 开始识别
        SpeechRecognizerManager.getInstance().startRecognition(speechConfig)
        // This success only confirms that startRecognition was called; recognition results arrive
        // later through the listener.
        result.success(1)
      } else {
        result.error("INVALID_ARGUMENTS", "Expected arguments to be a Map.", null)
      }
    }
  }

  private fun stopListening(result: MethodChannel.Result) {
    // 确保在主线程执行
    runOnMainThread {
      // The stop call and the cancel call each reach a different recognizer method, and each
      // replies 1 after that call returns.
      SpeechRecognizerManager.getInstance().stopListening()
      result.success(1)
    }
  }

  private fun cancelListening(result: MethodChannel.Result) {
    // 确保在主线程执行
    runOnMainThread {
      SpeechRecognizerManager.getInstance().cancel()
      result.success(1)
    }
  }
}
