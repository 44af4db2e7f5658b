package com.iflytek.speechlib.interfaces.service;

/**
 * What a caller plugs into the recognizer: its own engine and a processor for session results.
 */
public interface XFSpeechCustomService {
    XFSpeechRecognizeEngine getCustomOfflineEngine();

    XFSpeechRecognizerAttachProcessor getAttachProcess();
}
