/*
 * Converts speech settings to and from a positional list; toList and fromList share one fixed
 * index order, so both must change together.
 */
package unnamed

data class SpeechTtsParams (
  val vcn: String,
  val emotion: Long,
  val pitch: Long,
  val speed: Long,
  val url: String,
  val appId: String,
  val type: SpeechTtsType
)
 {
  companion object {
    fun fromList(__pigeon_list: List<Any?>): SpeechTtsParams {
      val vcn = __pigeon_list[0] as String
      // Numbers may arrive as Int or Long; an Int is widened, e.g. 5 becomes 5L, and any other
      // type fails the cast.
      val emotion = __pigeon_list[1].let { if (it is Int) it.toLong() else it as Long }
      val pitch = __pigeon_list[2].let { if (it is Int) it.toLong() else it as Long }
      val speed = __pigeon_list[3].let { if (it is Int) it.toLong() else it as Long }
      val url = __pigeon_list[4] as String
      val appId = __pigeon_list[5] as String
      val type = __pigeon_list[6] as SpeechTtsType
      return SpeechTtsParams(vcn, emotion, pitch, speed, url, appId, type)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      vcn,
      emotion,
      pitch,
      speed,
      url,
      appId,
      type,
    )
  }
}
