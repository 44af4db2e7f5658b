/*
 * Integer-coded status values; ofRaw returns null when no constant's raw matches.
 */
package unnamed

enum class SpeechTtsStatus(val raw: Int) {
  BEGIN(0),
  CONTINUE(1),
  END(2);

  companion object {
    fun ofRaw(raw: Int): SpeechTtsStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
