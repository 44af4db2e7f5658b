/*
 * Bridges a pluggable offline recognition engine in both directions. Requests such as init,
 * beginSession, writeAudio, signal, endSession and unInit are posted to a worker handler and then
 * run against the engine given to setEngine. The engine's callbacks arrive through onInitComplete,
 * onRecoResult and the other on* methods, are posted to the same handler, and end in static
 * methods of XFSpeechRecognizeEngineUtil. registerJNI hands this instance to that utility.
 * setEngine must have run before any posted request executes, because each of those runnables
 * dereferences mEngine.
 */
package com.iflytek.speechlib.impl;

import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizeEngine;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizeEngineCallBack;
import com.iflytek.speechlib.jniimpl.XFSpeechRecognizeEngineUtil;
import com.iflytek.speechlib.jniinterface.XFSpeechRecognizeEngineJni;

import handler.WorkerHandler;

public class XFSpeechRecognizeEngineJniImpl implements XFSpeechRecognizeEngineCallBack, XFSpeechRecognizeEngineJni {
    /**
     * Static, so the numbering is shared by every instance in the process; the first beginSession
     * call yields "XFSpeechRecognizeEngineUtilSID1".
     */
    private static long mSid = 0;
    private XFSpeechRecognizeEngine mEngine;

    /**
     * Fetched once when the instance is built; every method that reaches the engine or the utility
     * posts its work here instead of running on the caller's thread.
     */
    private WorkerHandler mHandler = XFSpeechLibHandlerManager.getCustomEngineHandler();


    @Override
    public String beginSession(String params) {
        mSid++;
        // The ID is built and returned synchronously, so the caller holds it before the posted
        // engine beginSession has run; later writeAudio, signal or endSession calls pass this same
        // string back.
        final String sessionID = "XFSpeechRecognizeEngineUtilSID" + (mSid);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEngine.beginSession(sessionID,params);
            }
        });
        return sessionID;
    }

    @Override
    public void endSession(final String sid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEngine.endSession(sid);
            }
        });

    }

    @Override
    public void init(final String config) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEngine.init(config);
            }
        });

    }

    @Override
    public void onInitComplete(final int errorCode, final String errorDesc) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onInitCompleteImpl(errorCode,errorDesc);
            }
        });

    }

    /**
     * Runs on the handler thread when reached through onInitComplete; like the other *Impl methods
     * below, it only forwards to the static utility.
     */
    public void onInitCompleteImpl(int errorCode, String errorDesc) {
        XFSpeechRecognizeEngineUtil.onInitCompleteImpl(errorCode, errorDesc);
    }

    @Override
    public void onRecoError(final String sid, final int errorCode, final String errorDesc) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRecoErrorImpl(sid,errorCode,errorDesc);
            }
        });

    }

    public void onRecoErrorImpl(String sid, int errorCode, String errorDesc) {
        XFSpeechRecognizeEngineUtil.onRecoErrorImpl(sid, errorCode, errorDesc);
    }

    @Override
    public void onRecoResult(final String sid, final String result,final int flag, final String params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
               onRecoResultImpl(sid,result,flag,params);
            }
        });
    }

    public void onRecoResultImpl(String sid, String result,int flag, String params) {
        XFSpeechRecognizeEngineUtil.onRecoResultImpl(sid,result,flag, params);
    }

    @Override
    public void onRecoStatusChange(final String sid, final int status, final int code, final String params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRecoStatusChangeImpl(sid,status,code,params);
            }
        });

    }

    public void onRecoStatusChangeImpl(String sid, int status, int code, String params) {
        XFSpeechRecognizeEngineUtil.onRecoStatusChangeImpl(sid, status, code, params);
    }

    @Override
    public void onUnInitComplete(final int errorCode, final String errorDesc) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUnInitCompleteImpl(errorCode,errorDesc);
            }
        });


    }

    public void onUnInitCompleteImpl(int errorCode, String errorDesc) {
        XFSpeechRecognizeEngineUtil.onUnInitCompleteImpl(errorCode, errorDesc);
    }

    public void registerEngineUtil(XFSpeechRecognizeEngineJniImpl engine) {
        XFSpeechRecognizeEngineUtil.registerEngineUtil(engine);
    }

    /**
     * XFSpeechRecognizerImpl calls this right after constructing the object, registering it with
     * XFSpeechRecognizeEngineUtil.
     */
    public void registerJNI() {
        registerEngineUtil(this);
    }

    /**
     * Not posted: the field is written on the caller's thread and read later inside the posted
     * runnables. XFSpeechRecognizerImpl.setConfig calls this and then sets this object as the
     * engine's callback, which closes the request and callback loop.
     */
    public void setEngine(XFSpeechRecognizeEngine engine) {
        this.mEngine = engine;
    }

    @Override
    public void signal(final String sid, final String code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEngine.signal(sid,code);
            }
        });

    }

    @Override
    public void unInit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEngine.unInit();
            }
        });

    }

    @Override
    public void writeAudio(final String sid, final byte[] audio, final int len, final int status) {
        // The runnable holds the caller's array itself, not a copy, so the engine reads whatever
        // the array contains when the post runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mEngine.writeAudio(sid, audio, len, status);
            }
        });

    }

}
