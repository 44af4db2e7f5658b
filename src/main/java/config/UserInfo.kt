package config

/**
 * The login the recognizer is configured with.
 */
data class UserInfo(
    val version: String,
    val df: String,
    val deviceId: String,
    val imei: String,
    val imsi: String,
    val uid: String
)
