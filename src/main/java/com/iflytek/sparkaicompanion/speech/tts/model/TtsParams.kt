/*
 * Builds the JSON request body for text-to-speech synthesis as a tree of Gson-mapped data classes:
 * header, parameter (oral and tts settings) and payload (the text). Every property is a nullable
 * var with a default, so `TtsParams()` alone gives a complete tree and callers only overwrite the
 * fields they need. The `@SerializedName` keys set the wire names apart from the Kotlin names, and
 * `@Keep` keeps shrinking from removing these classes or fields, which Gson reads by reflection.
 */
package com.iflytek.sparkaicompanion.speech.tts.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * TTS 请求参数
 */
@Keep
data class TtsParams(
    @SerializedName("header")
    var header: Header? = Header(),
    @SerializedName("parameter")
    var parameter: Parameter? = Parameter(),
    @SerializedName("payload")
    var payload: Payload? = Payload()
) {
    /**
     * Its `status` is separate from `Text.status`, and each keeps its own default (0 here, 2
     * there). With Gson's default settings a null value such as the unset `resId` is left out of
     * the JSON.
     */
    @Keep
    data class Header(
        @SerializedName("app_id")
        var appId: String? = "",
        /**
         * 合成音频资源包id
         */
        @SerializedName("res_id")
        var resId: String? = null,
        @SerializedName("status")
        var status: Int? = 0,
        /**
         * 操作的用户身份.
         */
        @SerializedName("uid")
        var uid: String? = "123456"
    )

    /**
     * The generated `copy()` is shallow, so a copied `TtsParams` shares these nested mutable
     * objects with the original. Changing `copy.parameter?.tts?.speed` also changes the source.
     */
    @Keep
    data class Parameter(
        @SerializedName("oral")
        var oral: Oral? = Oral(),
        @SerializedName("tts")
        var tts: Tts? = Tts()
    )

    @Keep
    data class Payload(
        @SerializedName("text")
        var text: Text? = Text()
    )

    /**
     * These values are plain strings and ints that are sent as they are, with no checks.
     */
    @Keep
    data class Oral(
        /**
         * 口语化等级，默认为low
         */
        @SerializedName("oral_level")
        var oralLevel: String? = "low",
        /**
         * 口语化标记
         */
        @SerializedName("remain")
        var remain: Int? = 1,
        @SerializedName("spark_assist")
        var sparkAssist: Int? = 0
    )

    /**
     * `pitch`, `speed` and `emotion` are `Long`, while `volume` is `Int`, though pitch, speed and
     * volume all default to 50. An `Int` variable must be passed through `toLong()` before it can
     * be assigned to the `Long` fields.
     */
    @Keep
    data class Tts(
        @SerializedName("audio")
        var audio: Audio? = Audio(),
        /**
         * 背景音
         */
        @SerializedName("bgs")
        var bgs: Int? = 0,
        /**
         * 标点静音时长
         */
        @SerializedName("L5SilLen")
        var l5SilLen: Int? = 0,
        /**
         * 段落静音时长
         */
        @SerializedName("ParagraphSilLen")
        var paragraphSilLen: Int? = 0,
        /**
         * 音调
         */
        @SerializedName("pitch")
        var pitch: Long? = 50,
        @SerializedName("pybuf")
        var pybuf: Pybuf? = Pybuf(),
        /**
         * 数字发音方式
         */
        @SerializedName("rdn")
        var rdn: Int? = 0,
        /**
         * 英文发音方式
         */
        @SerializedName("reg")
        var reg: Int? = 0,
        /**
         * 合成音频的断句停顿强度
         */
        @SerializedName("rhy")
        var rhy: Int? = 0,
        @SerializedName("scn")
        var scn: Int? = 0,
        /**
         * 合成音频的情感
         */
        @SerializedName("emotion")
        var emotion: Long? = 0,
        /**
         * 语速
         */
        @SerializedName("speed")
        var speed: Long? = 50,
        /**
         * 合成发音人
         */
        @SerializedName("vcn")
        var vcn: String? = "",
        @SerializedName("version")
        var version: Int? = 0,
        /**
         * 音量
         */
        @SerializedName("volume")
        var volume: Int? = 50
    )

    /**
     * If a frame holds 16-bit mono samples, the defaults give 640 bytes / 2 = 320 samples, and 320
     * / 16000 Hz is 20 ms per frame.
     */
    @Keep
    data class Audio(
        /**
         * 音频采样量化精度（位）
         */
        @SerializedName("bit_depth")
        var bitDepth: Int? = 16,
        /**
         * 音频声道数:1-单声道，2-双声道
         */
        @SerializedName("channels")
        var channels: Int? = 1,
        /**
         * 合成音频编码格式
         */
        @SerializedName("encoding")
        var encoding: String? = "opus-wb",
        /**
         * 合成的音频帧长，单位：byte
         */
        @SerializedName("frame_size")
        var frameSize: Int? = 640,
        /**
         * 采样率
         */
        @SerializedName("sample_rate")
        var sampleRate: Int? = 16000
    )

    /**
     * Has the same three fields and defaults as the first three fields of `Text`, but it is a
     * separate type, so changing one does not change the other.
     */
    @Keep
    data class Pybuf(
        @SerializedName("compress")
        var compress: String? = "raw",
        @SerializedName("encoding")
        var encoding: String? = "utf8",
        @SerializedName("format")
        var format: String? = "plain"
    )

    /**
     * The synthesized words go in `text`, which defaults to empty. The remaining fields keep their
     * defaults unless the caller sets them.
     */
    @Keep
    data class Text(
        @SerializedName("compress")
        var compress: String? = "raw",
        @SerializedName("encoding")
        var encoding: String? = "utf8",
        @SerializedName("format")
        var format: String? = "plain",
        @SerializedName("seq")
        var seq: Int? = 0,
        @SerializedName("status")
        var status: Int? = 2,
        /**
         * 合成文本
         */
        @SerializedName("text")
        var text: String? = ""
    )
}
