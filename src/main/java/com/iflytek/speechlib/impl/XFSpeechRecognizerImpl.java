/*
 * Front object for the recognizer. The constructor creates one bridge each for callbacks, logging,
 * network, web socket, custom engine and attach processing, and registers each with its static
 * utility; most public methods then delegate to XFSpeechRecognizerUtil. setConfig serializes the
 * config to JSON, wires in a custom offline engine when enabled, sends the JSON only when it
 * differs from the last one, and fetches the attach processor once. setConfig reads the service
 * that setCallBack stores, so without an earlier setCallBack the engine and processor steps are
 * skipped.
 */
package com.iflytek.speechlib.impl;

import com.google.gson.Gson;
import com.iflytek.speechlib.interfaces.XFSpeechLog;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerCallBack;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerConfig;
import com.iflytek.speechlib.interfaces.service.XFSpeechCustomService;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizeEngine;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizerAttachProcessor;
import com.iflytek.speechlib.jniimpl.XFSpeechRecognizerUtil;

public class XFSpeechRecognizerImpl {
    private XFSpeechRecognizerConfig mConfig = null;

    /**
     * Holds the ID from the latest startListening call.
     */
    private long mCurSid = 0;

    private XFSpeechRecognizerCallBackLibImpl mRecognizeCallBackImpl;
    private XFSpeechLogJNIImpl mSpeechLogImpl;
    private XFSpeechNetServiceImpl mSpeechNetService;
    private XFSpeechWebSocketImpl mWebSocket;
    private XFSpeechRecognizeEngineJniImpl mEngineUtil;
    private XFSpeechRecognizerAttachProcessorJniImpl mProcessorUtil;
    private Gson mGson;
    /**
     * JSON of the config last sent to the native side, used to skip repeat sends.
     */
    private String mLastConfig;
    private XFSpeechCustomService mService;
    /**
     * Set once the service has been asked for an attach processor, so the request happens at most
     * once per instance, even when it returned null.
     */
    private boolean mHasGetAttachProcess;

    public XFSpeechRecognizerImpl() {
        mConfig = new XFSpeechRecognizerConfig();
        mGson = new Gson();
        mLastConfig = "";
        mRecognizeCallBackImpl = new XFSpeechRecognizerCallBackLibImpl();
        XFSpeechRecognizerUtil.registerRecognizerCallBack(mRecognizeCallBackImpl);
        mSpeechLogImpl = new XFSpeechLogJNIImpl();
        XFSpeechRecognizerUtil.registerSpeechLog(mSpeechLogImpl);
        mSpeechNetService = new XFSpeechNetServiceImpl();
        XFSpeechRecognizerUtil.registerNetService(mSpeechNetService);
        mWebSocket = new XFSpeechWebSocketImpl();
        XFSpeechRecognizerUtil.registerWebSocket(mWebSocket);
        mEngineUtil = new XFSpeechRecognizeEngineJniImpl();
        mEngineUtil.registerJNI();
        mProcessorUtil = new XFSpeechRecognizerAttachProcessorJniImpl();
        mProcessorUtil.registerJNI();
    }

    public void cancelRecognize() {
        XFSpeechRecognizerUtil.cancelRecognize();
    }

    public XFSpeechRecognizerConfig getConfig() {
        return mConfig;
    }

    public void resetLongVoice(boolean longVoice) {
        XFSpeechRecognizerUtil.resetLongVoice(longVoice);
    }

    public void setCallBack(XFSpeechRecognizerCallBack callBack, XFSpeechLog mSpeechLog, XFSpeechCustomService service) {
        mRecognizeCallBackImpl.setCallBack(callBack);
        mSpeechLogImpl.setSpeechLog(mSpeechLog);
        this.mService = service;
    }

    public void setConfig(XFSpeechRecognizerConfig config) {
        mConfig = config;
        String configStr = mGson.toJson(config);
        // All three conditions are needed: recognition enabled, custom engine selected and a
        // service present. The engine then gets mEngineUtil as its callback, so its results flow
        // back through the bridge.
        if (config.controlConfig.esrEnable!=0 && config.esrConfig.customEsrEngine&&mService!=null) {
            XFSpeechRecognizeEngine speechRecognizeEngine = mService.getCustomOfflineEngine();
            mEngineUtil.setEngine(speechRecognizeEngine);
            speechRecognizeEngine.setCallBack(mEngineUtil);
        }
        // Compared by content, so an unchanged config is not resent. The engine step above still
        // runs on every call.
        if(!mLastConfig.contentEquals(configStr)){
            mLastConfig = configStr;
            XFSpeechRecognizerUtil.setConfig(configStr);
        }
        if(!mHasGetAttachProcess&&mService!=null){
            XFSpeechRecognizerAttachProcessor attachProcess = mService.getAttachProcess();
            mProcessorUtil.setAttachProcess(attachProcess);
            mHasGetAttachProcess = true;
        }
    }

    public Long startListening(boolean bNeedVolume) {
        mCurSid = XFSpeechRecognizerUtil.startListening(bNeedVolume);
        return mCurSid;
    }

    public void stopListening() {
        XFSpeechRecognizerUtil.stopListening();
    }

    public void writeAudio(byte[] buffer, int bufferSize) {
        XFSpeechRecognizerUtil.writeAudio(buffer, bufferSize);
    }
}
