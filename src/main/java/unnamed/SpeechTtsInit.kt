/*
 * Carries the token and uid that SpeechHostApi.init receives; fromList and toList keep them in the
 * order token, uid, which the codec relies on.
 */
package unnamed

data class SpeechTtsInit (
  val token: String,
  val uid: String
)
 {
  companion object {
    fun fromList(__pigeon_list: List<Any?>): SpeechTtsInit {
      val token = __pigeon_list[0] as String
      val uid = __pigeon_list[1] as String
      return SpeechTtsInit(token, uid)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      token,
      uid,
    )
  }
}
