package com.iflytek.speechlib.interfaces.service;

/**
 * A caller's recognize engine. It answers through the callback set on it.
 */
public interface XFSpeechRecognizeEngine {
    void setCallBack(XFSpeechRecognizeEngineCallBack callBack);

    void init(String config);

    void beginSession(String sid, String params);

    void writeAudio(String sid, byte[] audio, int len, int status);

    void endSession(String sid);

    void signal(String sid, String code);

    void unInit();
}
