/*
 * Maps integer codes to result events; ofRaw gives null for unknown codes.
 */
package unnamed

enum class SpeechTtsResultEvent(val raw: Int) {
  PLAY(0),
  END(1),
  ERROR(2);

  companion object {
    fun ofRaw(raw: Int): SpeechTtsResultEvent? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
