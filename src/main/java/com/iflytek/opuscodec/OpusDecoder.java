/*
 * Wraps a native Opus decoder. The constructor sets up the decoder for a sample rate and channel
 * count, and decode turns Opus bytes into PCM. Every native status goes through OpusResult.check.
 */
package com.iflytek.opuscodec;

import opus.OpusResult;

public class OpusDecoder {
    public OpusDecoder(int sampleRate, int channels) {
        OpusResult.check(nativeInitDecoder(sampleRate, channels));
    }

    /**
     * @param input  解码输入，opus数据
     * @param output 解码输出，pcm数据,这里必须是申请好的
     */
    public int decode(byte[] input, byte[] output, int remaining) {
        return OpusResult.check(nativeDecodeBytes(input, output, remaining));
    }

    private native int nativeInitDecoder(int sampleRate, int channels);

    private native int nativeDecodeBytes(byte[] input, byte[] output, int remaining);

    static {
        // Runs once, when the class is initialised, so the xhopus library is loaded before any
        // native method is called.
        System.loadLibrary("xhopus");
    }
}
