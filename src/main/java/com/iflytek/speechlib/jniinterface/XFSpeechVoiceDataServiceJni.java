package com.iflytek.speechlib.jniinterface;

/**
 * How the native side answers a voice-data request.
 */
public interface XFSpeechVoiceDataServiceJni {
    void onVoiceDataProcessCallBack(long sessionId, String jsonstr, int errCode);
}
