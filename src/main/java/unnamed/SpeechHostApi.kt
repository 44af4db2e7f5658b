/*
 * Receives calls from Dart for the speech service. setUp registers one BasicMessageChannel per
 * SpeechHostApi method, and each channel's handler casts the argument list to the parameter types
 * and calls the implementation. Replies follow the Pigeon convention: a one-element list holding
 * null on success, or a three-element list of code, message and details built by wrapError when
 * the call throws. Throwing FlutterError lets an implementation choose that code and message
 * itself.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Error class for passing custom error details to Flutter via a thrown PlatformException.
 */
class FlutterError (
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()

/**
 * A FlutterError keeps its own code, message and details; any other throwable is reported under
 * its simple class name, its toString, and a text with its cause and stack trace.
 */
private fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is FlutterError) {
    listOf(exception.code, exception.message, exception.details)
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}

/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface SpeechHostApi {
  fun init(init: SpeechTtsInit)
  fun start(params: SpeechTtsParams)
  fun textToSpeech(text: String, status: SpeechTtsStatus)
  fun streamingTextToSpeech(params: SpeechVcTtsParams, status: SpeechTtsStatus)
  fun streamingTextComplete()
  fun stop()
  fun pausePlay()
  fun resumePlay()
  fun destroy()

  companion object {
    /** The codec used by SpeechHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      SpeechPigeonCodec()
    }
    /** Sets up an instance of `SpeechHostApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: SpeechHostApi?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each entry names a channel and unpacks its argument list by position in the order of the
      // Dart method's parameters, so textToSpeech reads the text from args[0] and the status from
      // args[1].
      val handlers: List<Pair<String, (SpeechHostApi, List<Any?>) -> Unit>> = listOf(
        "init" to { impl, args -> impl.init(args[0] as SpeechTtsInit) },
        "start" to { impl, args -> impl.start(args[0] as SpeechTtsParams) },
        "textToSpeech" to { impl, args -> impl.textToSpeech(args[0] as String, args[1] as SpeechTtsStatus) },
        "streamingTextToSpeech" to { impl, args -> impl.streamingTextToSpeech(args[0] as SpeechVcTtsParams, args[1] as SpeechTtsStatus) },
        "streamingTextComplete" to { impl, _ -> impl.streamingTextComplete() },
        "stop" to { impl, _ -> impl.stop() },
        "pausePlay" to { impl, _ -> impl.pausePlay() },
        "resumePlay" to { impl, _ -> impl.resumePlay() },
        "destroy" to { impl, _ -> impl.destroy() },
      )
      for ((name, handler) in handlers) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.unnamed.SpeechHostApi.$name$separatedMessageChannelSuffix", codec)
        // Passing null for api removes the handlers from all nine channels instead of registering
        // them.
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as? List<Any?> ?: emptyList()
            // A message that is not a list counts as no arguments; a missing or wrongly typed
            // argument then throws an index or cast error inside this try and goes back to Dart
            // through wrapError rather than escaping the handler.
            val wrapped: List<Any?> = try {
              handler(api, args)
              // Every method returns Unit, so success is a one-element list holding null.
              listOf(null)
            } catch (exception: Throwable) {
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
