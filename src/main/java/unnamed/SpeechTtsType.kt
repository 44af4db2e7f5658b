/*
 * Integer-coded types; ofRaw returns null for any code except 0 or 1.
 */
package unnamed

enum class SpeechTtsType(val raw: Int) {
  SMART(0),
  VOICE_CONVERSATION(1);

  companion object {
    fun ofRaw(raw: Int): SpeechTtsType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
