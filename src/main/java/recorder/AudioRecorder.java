/*
 * setup stores the format and works out the frame size, start builds and starts an AudioRecord and
 * launches a reading thread, and stop clears the recording flag, waits for that thread and reports
 * onRecordEnd. The volatile recording flag is shared between the caller's thread and the reader.
 * The reader owns the AudioRecord: it stops and releases it when its loop ends, so stop never
 * touches the record itself. setup must run before start, since start uses the stored format and
 * frame size.
 */
package recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Records with android.media.AudioRecord on a thread of its own, in frames of 40 ms. start throws
 * when the recorder cannot be set up or started; a failing read is reported through onError with
 * AudioRecord's code; onRecordEnd follows stop.
 */
public class AudioRecorder {
    private static final int FRAME_MS = 40;
    private int audioSource;
    private int channelConfig;
    private int encoding;
    private int sampleRate;
    private int bufferFactor = 1;
    private int frameBytes;
    private RecorderListener listener;
    private Thread thread;
    private volatile boolean recording;

    /**
     * bufferFactor multiplies AudioRecord's minimum buffer size.
     */
    public void setup(int audioSource, short channels, short bitsPerSample, int sampleRate, int bufferFactor) {
        this.audioSource = audioSource;
        this.channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        this.encoding = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        this.sampleRate = sampleRate;
        // Factors below 1 are raised to 1, so the buffer is never smaller than AudioRecord's
        // minimum.
        this.bufferFactor = Math.max(1, bufferFactor);
        // Bytes in one 40 ms frame: at 16000 Hz mono 16-bit, 16000 * 1 * 2 * 40 / 1000 = 1280.
        this.frameBytes = sampleRate * channels * (bitsPerSample / 8) * FRAME_MS / 1000;
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public synchronized void start() {
        // A second start while recording is ignored; start and stop synchronize on this, so the
        // flag and the thread change together.
        if (recording) {
            return;
        }
        // getMinBufferSize returns a negative error code for an unsupported format combination,
        // which becomes an exception before any AudioRecord is built.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
        if (minSize <= 0) {
            throw new IllegalStateException("unsupported recording format: " + minSize);
        }
        // The buffer is the minimum times bufferFactor, but at least one frame, so a full frame
        // read can be served.
        AudioRecord record = new AudioRecord(audioSource, sampleRate, channelConfig, encoding,
                Math.max(minSize * bufferFactor, frameBytes));
        // A record that failed to initialize still holds native resources, so it is released
        // before throwing.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("AudioRecord not initialized");
        }
        record.startRecording();
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            record.release();
            throw new IllegalStateException("AudioRecord did not start");
        }
        // The flag is set before the thread starts, so the loop's first check sees true.
        recording = true;
        thread = new Thread(() -> loop(record), "AudioRecorder");
        thread.start();
    }

    private void loop(AudioRecord record) {
        while (recording) {
            // A fresh array per frame lets listeners keep a frame after the callback returns.
            byte[] frame = new byte[frameBytes];
            int read = record.read(frame, 0, frameBytes);
            // A negative read is an AudioRecord error code; the loop clears the flag itself, and a
            // later stop still joins the thread and reports the end.
            if (read < 0) {
                recording = false;
                if (listener != null) {
                    listener.onError(read);
                }
                break;
            }
            // The flag is checked again after the blocking read, so a frame that finishes reading
            // after stop is dropped.
            if (read > 0 && recording && listener != null) {
                listener.onAudioFrame(frame, read);
            }
        }
        // Releasing only here, after the loop, means the record is never released while a read is
        // in progress.
        record.stop();
        record.release();
    }

    public void stop() {
        Thread running;
        // The thread is taken and cleared under the lock, so only one of several concurrent stops
        // waits and reports the end; a stop with no thread returns silently.
        synchronized (this) {
            running = thread;
            if (running == null) {
                return;
            }
            recording = false;
            thread = null;
        }
        try {
            // Waits at most one second for the loop to leave its current read, so onRecordEnd may
            // come before the record is released.
            running.join(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the end is still reported.
            Thread.currentThread().interrupt();
        }
        if (listener != null) {
            listener.onRecordEnd();
        }
    }
}
