package com.iflytek.speechlib.interfaces;

/**
 * Events of a recognizer session, each with the session id.
 */
public interface XFSpeechRecognizerCallBack {
    void onSessionBegin(long sid);

    void onSessionEnd(long sid);

    void onResultCallBack(long sid, long subSid, String result, boolean isLast);

    void onError(long sid, int errorCode, String errorDes);

    void onStopListen(long sid);

    void onVolumeChange(long sid, float volume);

    void onSpecialEvent(long sid, long subSid, int eventType, int eventCode, String result);
}
