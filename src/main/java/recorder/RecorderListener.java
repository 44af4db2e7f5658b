package recorder;

/**
 * What AudioRecorder reports: each recorded frame (a new array each time), a failure, the end.
 */
public interface RecorderListener {
    void onAudioFrame(byte[] audioData, int length);

    void onError(int errorCode);

    void onRecordEnd();
}
