package recognition;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the recognizer's packets into running text. onAppend opens a new segment, onPartial puts
 * one packet's text into the open segment and hands the joined segments on as not last, onFinal
 * hands the joined text on as last. Texts reach the listener through the main looper; stop drops
 * those not yet delivered, reset forgets the segments.
 */
public class SpeechCallback {
    private final SpeechListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private final List<String> segments = new ArrayList<>();

    public SpeechCallback(SpeechListener listener) {
        this.listener = listener;
    }

    public void reset() {
        segments.clear();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(token);
    }

    public void onAppend() {
        segments.add("");
    }

    public void onPartial(String text) {
        if (segments.isEmpty()) {
            segments.add(text);
        } else {
            segments.set(segments.size() - 1, text);
        }
        deliver(String.join("", segments), false);
    }

    public void onFinal(String text) {
        deliver(text, true);
    }

    private void deliver(String text, boolean isLast) {
        handler.postAtTime(() -> listener.onTextReceived(text, isLast), token, android.os.SystemClock.uptimeMillis());
    }
}
