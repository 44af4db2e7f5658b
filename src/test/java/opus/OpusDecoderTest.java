/*
 * Checks OpusDecoder against packets from the Concentus Java encoder. Ten 20 ms packets of a 440
 * Hz tone must each decode to one frame of 16-bit PCM. The last frame's level and zero crossings
 * must match the tone. A corrupt packet must come out as an IllegalStateException in the message
 * format of OpusResult.check.
 */
package opus;

import com.iflytek.opuscodec.OpusDecoder;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpusDecoderTest {
    private static final int RATE = 16000;
    /**
     * 320 samples, one 20 ms frame at 16 kHz, which is a frame length Opus accepts.
     */
    private static final int FRAME = RATE / 50;

    /** 20 ms frames of a 440 Hz tone, encoded by a served Java Opus encoder. */
    private static byte[][] packets(int count) throws Exception {
        OpusEncoder encoder = new OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_AUDIO);
        byte[][] packets = new byte[count][];
        for (int p = 0; p < count; p++) {
            short[] pcm = new short[FRAME];
            for (int i = 0; i < FRAME; i++) {
                // The sample index runs on across packets, so the tone is continuous; amplitude
                // 8000 gives an RMS of about 8000 / √2 ≈ 5657.
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (p * FRAME + i) / RATE));
            }
            // 1275 bytes is the largest Opus packet, so encode never runs out of room.
            byte[] out = new byte[1275];
            int length = encoder.encode(pcm, 0, FRAME, out, 0, out.length);
            packets[p] = java.util.Arrays.copyOf(out, length);
        }
        return packets;
    }

    @Test
    public void decodesPacketsToPcmThatFollowsTheSignal() throws Exception {
        OpusDecoder decoder = new OpusDecoder(RATE, 1);
        // Two bytes per 16-bit sample; the buffer is reused, so after the loop it holds the tenth
        // packet's output.
        byte[] pcm = new byte[FRAME * 2];
        double energy = 0;
        int crossings = 0;
        for (byte[] packet : packets(10)) {
            // decode returns the number of bytes written: 320 samples × 2 = 640.
            assertEquals(FRAME * 2, decoder.decode(packet, pcm, packet.length));
        }
        short previous = 0;
        for (int i = 0; i < FRAME; i++) {
            // Little-endian: the low byte is masked to unsigned, and the high byte stays signed so
            // its sign carries into the short.
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            energy += sample * (double) sample;
            if ((previous < 0) != (sample < 0)) {
                crossings++;
            }
            previous = sample;
        }
        double rms = Math.sqrt(energy / FRAME);
        // The bounds leave room around the ideal 5657 for what the codec loses.
        assertTrue("rms " + rms, rms > 3000 && rms < 8000);
        // a 440 Hz tone crosses zero 880 times a second: about 17.6 times in 20 ms
        assertTrue("crossings " + crossings, crossings >= 15 && crossings <= 20);
    }

    @Test
    public void aCorruptPacketThrowsNamingTheError() throws Exception {
        OpusDecoder decoder = new OpusDecoder(RATE, 1);
        // The test expects libopus to reject these bytes as an invalid packet, code -4.
        byte[] corrupt = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> decoder.decode(corrupt, new byte[FRAME * 2], corrupt.length));
        // -4 indexes ERRORS at 4, which is OPUS_INVALID_PACKET.
        assertEquals("opus error -4: OPUS_INVALID_PACKET", error.getMessage());
        // A non-negative result passes through unchanged.
        assertEquals(7, OpusResult.check(7));
    }
}
