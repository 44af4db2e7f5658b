package recognition;

/**
 * Receives the running text of a recognition from SpeechCallback.
 */
public interface SpeechListener {
    void onTextReceived(String text, boolean isLast);
}
