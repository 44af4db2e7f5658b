package com.iflytek.speechlib.interfaces.service;

/**
 * A caller's step over each session result; it hands back a status and the result to deliver.
 */
public interface XFSpeechRecognizerAttachProcessor {
    void processOneSession(long sid, long subSid, boolean isLast, String sessionResult,
                           XFSpeechRecognizerAttachProcessorCallBack callBack);

    interface XFSpeechRecognizerAttachProcessorCallBack {
        void onProcessEnd(Long sid, Long subSid, boolean isLast, int status, String result);
    }
}
