package config

/**
 * Silence limits of one recognition, in ms: foreVad before speech starts, endVad after it ends;
 * and the format the session's audio is saved in.
 */
data class VadConfig(
    val foreVad: Int,
    val endVad: Int,
    val audioFormat: AudioFormat2
)
