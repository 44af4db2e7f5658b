/*
 * Converts voice, text and tuning settings to and from a positional list; toList and fromList must
 * keep the same index order.
 */
package unnamed

data class SpeechVcTtsParams (
  val vcn: String,
  val text: String,
  val appId: String,
  val url: String,
  val emotion: Long,
  val pitch: Long,
  val speed: Long
)
 {
  companion object {
    fun fromList(__pigeon_list: List<Any?>): SpeechVcTtsParams {
      val vcn = __pigeon_list[0] as String
      val text = __pigeon_list[1] as String
      val appId = __pigeon_list[2] as String
      val url = __pigeon_list[3] as String
      // Emotion, pitch and speed at indices 4 to 6 accept Int or Long; an Int such as 3 becomes
      // 3L.
      val emotion = __pigeon_list[4].let { if (it is Int) it.toLong() else it as Long }
      val pitch = __pigeon_list[5].let { if (it is Int) it.toLong() else it as Long }
      val speed = __pigeon_list[6].let { if (it is Int) it.toLong() else it as Long }
      return SpeechVcTtsParams(vcn, text, appId, url, emotion, pitch, speed)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      vcn,
      text,
      appId,
      url,
      emotion,
      pitch,
      speed,
    )
  }
}
