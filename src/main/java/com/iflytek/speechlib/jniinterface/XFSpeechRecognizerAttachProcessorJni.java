package com.iflytek.speechlib.jniinterface;

/**
 * The native side's calls into the attach processor.
 */
public interface XFSpeechRecognizerAttachProcessorJni {
    long needAttachProcess();

    void processOneSession(long sid, long subSid, boolean isLast, String sessionResult);
}
