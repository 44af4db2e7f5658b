package com.iflytek.speechlib.jniinterface;

/**
 * The answer to an AI service request.
 */
public interface XFSpeechAIServiceCallback {
    void onAIServiceCallBack(long requestId, String result, boolean isLast);
}
