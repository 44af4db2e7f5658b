/*
 * Exposes one process-wide recognizer whose methods pass every call and its arguments straight to
 * a single XFSpeechRecognizerImpl built in the private constructor, returning whatever that object
 * returns. All session state lives in that object.
 */
package com.iflytek.speechlib.interfaces;

import com.iflytek.speechlib.impl.XFSpeechRecognizerImpl;
import com.iflytek.speechlib.interfaces.service.XFSpeechCustomService;

public class XFSpeechRecognizer {
    /**
     * Synchronized so that threads racing on the first call still share one instance and one
     * XFSpeechRecognizerImpl.
     */
    public static synchronized XFSpeechRecognizer DefaultRecognizer() {
        if (defaultInstance == null) {
            defaultInstance = new XFSpeechRecognizer();
        }
        return defaultInstance;
    }

    private XFSpeechRecognizer() {
        impl = new XFSpeechRecognizerImpl();
    }

    /**
     * Replaces the callback, log and custom service on the shared implementation, so every user of
     * DefaultRecognizer sees the change.
     */
    public void setCallBack(XFSpeechRecognizerCallBack callBack, XFSpeechLog log, XFSpeechCustomService customService) {
        impl.setCallBack(callBack, log, customService);
    }

    public XFSpeechRecognizerConfig getConfig() {
        return impl.getConfig();
    }

    public void setConfig(XFSpeechRecognizerConfig config) {
        impl.setConfig(config);
    }

    public Long startListening(boolean disconnectAudioSource) {
        return impl.startListening(disconnectAudioSource);
    }

    public void stopListening() {
        impl.stopListening();
    }

    public void writeAudio(byte[] data, int len) {
        impl.writeAudio(data, len);
    }

    public void resetLongVoice(boolean enable) {
        impl.resetLongVoice(enable);
    }

    public void cancelRecognize() {
        impl.cancelRecognize();
    }

    private XFSpeechRecognizerImpl impl = null;

    private static XFSpeechRecognizer defaultInstance;

}
