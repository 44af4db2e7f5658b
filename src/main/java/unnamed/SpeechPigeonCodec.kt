/*
 * Extends Flutter's StandardMessageCodec with the speech types. writeValue puts a type byte from
 * 129 to 134 ahead of each enum's raw value or each data class's field list. readValueOfType reads
 * the value after such a byte and rebuilds the object. Both ends must map each byte to the same
 * type; any other value falls through to the standard encoding.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Carries the speech enums (as their raw values) and data classes (as their toList) over the
 * standard codec.
 */
open class SpeechPigeonCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      // A null raw value gives null instead of an enum; otherwise the Int is handed to ofRaw as it
      // is.
      129.toByte() -> (readValue(buffer) as Int?)?.let { SpeechTtsType.ofRaw(it) }
      130.toByte() -> (readValue(buffer) as Int?)?.let { SpeechTtsStatus.ofRaw(it) }
      131.toByte() -> (readValue(buffer) as Int?)?.let { SpeechTtsResultEvent.ofRaw(it) }
      // A value that is not a list gives null; fromList reads fields by position, so its order
      // must match toList.
      132.toByte() -> (readValue(buffer) as? List<Any?>)?.let { SpeechTtsParams.fromList(it) }
      133.toByte() -> (readValue(buffer) as? List<Any?>)?.let { SpeechVcTtsParams.fromList(it) }
      134.toByte() -> (readValue(buffer) as? List<Any?>)?.let { SpeechTtsInit.fromList(it) }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (value) {
      is SpeechTtsType -> {
        stream.write(129)
        // The raw value follows the type byte in the standard encoding, which is what
        // readValueOfType reads back for 129.
        writeValue(stream, value.raw)
      }
      is SpeechTtsStatus -> {
        stream.write(130)
        writeValue(stream, value.raw)
      }
      is SpeechTtsResultEvent -> {
        stream.write(131)
        writeValue(stream, value.raw)
      }
      is SpeechTtsParams -> {
        stream.write(132)
        writeValue(stream, value.toList())
      }
      is SpeechVcTtsParams -> {
        stream.write(133)
        writeValue(stream, value.toList())
      }
      is SpeechTtsInit -> {
        stream.write(134)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
