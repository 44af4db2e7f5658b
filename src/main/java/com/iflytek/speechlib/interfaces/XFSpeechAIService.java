/*
 * Matches asynchronous dialect-analysis results from the native layer to the caller who asked for
 * them. A lazily created singleton registers one shared callback with XFSpeechAIServiceUtil. Each
 * request files the caller's callback under the id that the native call returns. The shared
 * callback later looks that id up, removes the entry and forwards the result.
 */
package com.iflytek.speechlib.interfaces;

import com.iflytek.speechlib.jniimpl.XFSpeechAIServiceUtil;
import com.iflytek.speechlib.jniinterface.XFSpeechAIServiceCallback;

import java.util.HashMap;

public class XFSpeechAIService {
    public static synchronized XFSpeechAIService DefaultService() {
        if (mService == null) {
            mService = new XFSpeechAIService();
        }
        return mService;
    }

    private void tryRegister() {
        if (mShareCallBack == null) {
            mShareCallBack = new XFSpeechAIServiceCallback() {
                @Override
                public void onAIServiceCallBack(long requestid, String result, boolean isLast) {
                    XFSpeechAIServiceCallback callBack = null;

                    // The entry is removed on the first delivery, so only the first result for an
                    // id reaches the caller, even when isLast is false. The caller's callback runs
                    // after LOCK is released, so it cannot hold up new requests.
                    synchronized (LOCK) {
                        if (mCallbacks.containsKey(requestid)) {
                            callBack = mCallbacks.get(requestid);
                            mCallbacks.remove(requestid);
                        }
                    }
                    if (callBack != null) {
                        callBack.onAIServiceCallBack(requestid, result, isLast);
                    }
                }
            };
            XFSpeechAIServiceUtil.registerCallBack(mShareCallBack);
        }
    }

    public long requestAnalyAudioDialect(String strDGParse, byte[] audioData, int len, XFSpeechAIServiceCallback callBack) {
        long requestId;
        // The request is made under LOCK, so a result that the native side delivers on another
        // thread waits until the callback is filed under its id.
        synchronized (LOCK) {
            requestId = XFSpeechAIServiceUtil.requestAnalyAudioDialect(strDGParse, audioData, len);
            mCallbacks.put(requestId, callBack);
        }
        return requestId;
    }

    private XFSpeechAIService() {
        tryRegister();
    }

    private HashMap<Long, XFSpeechAIServiceCallback> mCallbacks = new HashMap<Long, XFSpeechAIServiceCallback>();

    private static final byte[] LOCK = new byte[0];
    private static XFSpeechAIService mService = null;

    private static XFSpeechAIServiceCallback mShareCallBack = null;
}
