package config

/**
 * The format of the saved session audio; Dart's audioFormat is the ordinal (0 PCM, 1 WAV).
 */
enum class AudioFormat2 {
    PCM,
    WAV
}
