// Stand-in for the speech engine's native side (libspeechlib): dialect analysis. No served package
// tells dialects, so the answer is computed plainly from the audio: its length, whether it holds
// speech (by energy, as the recognizer finds it) and, with speech, Mandarin.
package com.iflytek.speechlib.jniimpl;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.speechlib.jniinterface.XFSpeechAIServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public final class XFSpeechAIServiceUtil {
    private static final AtomicLong IDS = new AtomicLong();
    private static XFSpeechAIServiceCallback callBack;

    private XFSpeechAIServiceUtil() {
    }

    public static void registerCallBack(XFSpeechAIServiceCallback cb) {
        callBack = cb;
    }

    public static long requestAnalyAudioDialect(String strDGParse, byte[] audioData, int len) {
        long id = IDS.incrementAndGet();
        new Thread(() -> {
            boolean speech = XFSpeechRecognizerUtil.rms(audioData, len) > XFSpeechRecognizerUtil.SPEECH_RMS;
            String result;
            try {
                result = new JSONObject().put("param", strDGParse).put("durationMs", len / 32)
                        .put("speech", speech).put("dialect", speech ? "mandarin" : "none").toString();
            } catch (JSONException e) {
                result = "{}";
            }
            String answer = result;
            // answered through the main looper, so the caller has filed its callback under the id
            new Handler(Looper.getMainLooper()).post(() -> callBack.onAIServiceCallBack(id, answer, true));
        }, "speechlib-ai").start();
        return id;
    }
}
