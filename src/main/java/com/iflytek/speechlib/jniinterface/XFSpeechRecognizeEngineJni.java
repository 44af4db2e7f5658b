package com.iflytek.speechlib.jniinterface;

/**
 * The native side's calls into a custom recognize engine.
 */
public interface XFSpeechRecognizeEngineJni {
    void init(String config);

    String beginSession(String params);

    void writeAudio(String sid, byte[] audio, int len, int status);

    void endSession(String sid);

    void signal(String sid, String code);

    void unInit();
}
