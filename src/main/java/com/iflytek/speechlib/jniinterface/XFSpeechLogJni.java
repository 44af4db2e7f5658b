package com.iflytek.speechlib.jniinterface;

/**
 * The log calls the native side makes; values come back as JSON text.
 */
public interface XFSpeechLogJni {
    String getCancelInfo(long sid);

    void onDebugLogProduce(String filePath);

    long getUserStartVoiceTime(long sid);

    String getMicrophoneOpenInfo(long sid);

    void onVoiceLogProduce(long sid, long subSid, String log);

    String getExtraInfo(long sid, long subSid);
}
