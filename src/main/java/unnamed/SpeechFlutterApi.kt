/*
 * Sends events from Kotlin to Dart over Pigeon message channels. Each method packs its arguments
 * into a list, and send opens a BasicMessageChannel named after the method, using the shared
 * SpeechPigeonCodec. The Dart reply is turned into a Result for the caller's callback.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

private fun createConnectionError(channelName: String): FlutterError {
  return FlutterError("channel-error",  "Unable to establish connection on channel: '$channelName'.", "")
}

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
class SpeechFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by SpeechFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      SpeechPigeonCodec()
    }
  }
  fun onSpeechEvent(statusArg: Long, callback: (Result<Unit>) -> Unit) {
    send("onSpeechEvent", listOf(statusArg), callback)
  }
  fun onSpeechResult(eventArg: SpeechTtsResultEvent, callback: (Result<Unit>) -> Unit) {
    send("onSpeechResult", listOf(eventArg), callback)
  }
  private fun send(method: String, args: List<Any?>, callback: (Result<Unit>) -> Unit) {
    // A suffix gives instances separate channels: with suffix "a", onSpeechEvent goes to
    // dev.flutter.pigeon.unnamed.SpeechFlutterApi.onSpeechEvent.a; an empty suffix adds nothing.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.unnamed.SpeechFlutterApi.$method$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(args) {
      // A one-element list reply means success, and a longer one carries the code, message and
      // details of a Dart-side error; any reply that is not a list, null included, becomes a
      // channel-error naming the channel.
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2])))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(createConnectionError(channelName)))
      }
    }
  }
}
