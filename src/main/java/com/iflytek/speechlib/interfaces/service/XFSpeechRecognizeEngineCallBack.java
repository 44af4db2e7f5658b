package com.iflytek.speechlib.interfaces.service;

/**
 * How a caller's engine reports back.
 */
public interface XFSpeechRecognizeEngineCallBack {
    void onInitComplete(int errorCode, String errorDesc);

    void onRecoError(String sid, int errorCode, String errorDesc);

    void onRecoResult(String sid, String result, int flag, String params);

    void onRecoStatusChange(String sid, int status, int code, String params);

    void onUnInitComplete(int errorCode, String errorDesc);
}
