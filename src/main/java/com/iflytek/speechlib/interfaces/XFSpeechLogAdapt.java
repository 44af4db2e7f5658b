package com.iflytek.speechlib.interfaces;

/**
 * A custom log adapter; XFSpeechLogJNIImpl offers none.
 */
public interface XFSpeechLogAdapt {
}
