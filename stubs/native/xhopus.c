/* Stand-in for libxhopus: the JNI side of com.iflytek.opuscodec.OpusDecoder over Debian's libopus. */
#include <jni.h>
#include <stdlib.h>
#include <opus/opus.h>

static OpusDecoder *decoder;
static int channels = 1;

JNIEXPORT jint JNICALL Java_com_iflytek_opuscodec_OpusDecoder_nativeInitDecoder(JNIEnv *env, jobject self,
                                                                                 jint sampleRate, jint ch) {
    int err = OPUS_OK;
    OpusDecoder *created = opus_decoder_create(sampleRate, ch, &err);
    if (err != OPUS_OK) return err;
    if (decoder) opus_decoder_destroy(decoder);
    decoder = created;
    channels = ch;
    return OPUS_OK;
}

/* Decodes one packet of `remaining` bytes into output as 16-bit little-endian PCM; returns the bytes
 * written or libopus's negative error. */
JNIEXPORT jint JNICALL Java_com_iflytek_opuscodec_OpusDecoder_nativeDecodeBytes(JNIEnv *env, jobject self,
                                                                                jbyteArray input, jbyteArray output,
                                                                                jint remaining) {
    if (!decoder) return OPUS_INVALID_STATE;
    jsize outLen = (*env)->GetArrayLength(env, output);
    int maxFrames = outLen / (2 * channels);
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    opus_int16 *pcm = malloc((size_t) outLen + 2);
    int frames = opus_decode(decoder, (const unsigned char *) in, remaining, pcm, maxFrames, 0);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    if (frames > 0) {
        jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
        for (int i = 0; i < frames * channels; i++) {
            out[2 * i] = (jbyte) (pcm[i] & 0xff);
            out[2 * i + 1] = (jbyte) ((pcm[i] >> 8) & 0xff);
        }
        (*env)->ReleaseByteArrayElements(env, output, out, 0);
    }
    free(pcm);
    return frames < 0 ? frames : frames * channels * 2;
}
