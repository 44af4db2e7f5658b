/*
 * Lazily creates three process-wide WorkerHandler instances, each named for its role and run at
 * default thread priority. Every later call returns the same instance.
 */
package com.iflytek.speechlib.impl;

import android.os.Process;

import handler.WorkerHandler;

/**
 * 语音引擎使用的Handler
 */
public class XFSpeechLibHandlerManager {

    /**
     * 通用的事件处理Handler
     */
    private static WorkerHandler mCommonHandler;


    /**
     * 工作处理线程
     */
    private static WorkerHandler mWorkHandler;

    /**
     * 自定义引擎使用的独立线程
     */
    private static WorkerHandler mOfflineThread;



    /**
     * Static synchronized, so two threads calling for the first time at once still share one
     * handler.
     */
    public static synchronized WorkerHandler getCommonHandler() {
        if (mCommonHandler == null) {
            mCommonHandler = new WorkerHandler("XFSpeechLibCommonHandler", Process.THREAD_PRIORITY_DEFAULT);
        }
        return mCommonHandler;
    }


    /**
     * XFSpeechLogJNIImpl posts its log notifications here.
     */
    public static synchronized WorkerHandler getWorkHandler() {
        if (null == mWorkHandler) {
            mWorkHandler = new WorkerHandler("XFSpeechRecognizeWorkHandler", Process.THREAD_PRIORITY_DEFAULT);
        }
        return mWorkHandler;
    }


    /**
     * A third handler with its own thread name, kept apart from the common and work handlers.
     */
    public static synchronized WorkerHandler getCustomEngineHandler() {
        if (null == mOfflineThread) {
            mOfflineThread = new WorkerHandler("CustomEngineSpeechLibThread", Process.THREAD_PRIORITY_DEFAULT);
        }
        return mOfflineThread;
    }
}
