package recognition;

/**
 * What one recognition gives back: text as it grows (isLast on the final one, with the session's
 * audio file), errors, the start of speech and the input volume.
 */
public interface ResultListener {
    void onResult(String text, boolean isLast, String audioPath);

    void onError(int errorCode, String errorMessage);

    void onBeginOfSpeech();

    void onVolumeChanged(float volume);
}
